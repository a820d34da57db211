/*
 * Turns picker and content URIs into filesystem paths, keeps the app's folders under external
 * storage, names capture image files, and deletes files and whole folder trees. URI resolution
 * picks a branch by API level, then by URI authority and scheme, and every branch that queries
 * ends in getDataColumn, which reads the MediaStore data column. The folder constants are fixed
 * when the object is first initialized, and each getter creates its folder on demand through
 * create. Deleting a folder runs deleteDirectory and clearDirectory in turn, so nested folders are
 * emptied from the inside out.
 */
package com.hn.catv.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.hn.catv.MyApplication
import java.io.File
import java.util.Arrays
import java.util.Collections
import java.util.LinkedList

object FileUtils {

    /**
     * Evaluated when the object is first used, so MyApplication.context must already be usable
     * before any FileUtils call.
     */
    private val APPS_ROOT_DIR = getExternalStorePath() + File.separator + MyApplication.context.packageName

    private val IMAGE_PATH = "$APPS_ROOT_DIR/Image"

    private val TEMP_PATH = "$APPS_ROOT_DIR/Temp"

    private val APP_CRASH_PATH = "$APPS_ROOT_DIR/AppCrash"

    private val FILE_PATH = "$APPS_ROOT_DIR/File"

    /**
     * Read without the mounted check, unlike APPS_ROOT_DIR; only createImageFile uses it.
     */
    private val rootFolderPath = Environment.getExternalStorageDirectory()

    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        // KITKAT is API 19; only the newer branch understands DocumentsContract URIs.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getRealPathFromUriAboveApi19(context, uri) else getRealPathFromUriBelowAPI19(context, uri)
    }

    /**
     * 适配api19以下(不包括api19),根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private fun getRealPathFromUriBelowAPI19(context: Context, uri: Uri): String? {
        // Before API 19 the URI is queried as-is, with no selection.
        return getDataColumn(context, uri, null, null)
    }

    /**
     * 适配api19及以上,根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private fun getRealPathFromUriAboveApi19(context: Context, uri: Uri): String? {
        var filePath: String? = null
        // Media document ids have the form "type:rowId". For example, "image:42" splits into
        // ["image", "42"] and is looked up as _ID = 42 in the images table.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过id来进行处理
            val documentId = DocumentsContract.getDocumentId(uri)
            if (isMediaDocument(uri)) {
                // 使用':'分割
                val split = documentId.split(":").toTypedArray()
                // An id without ':' makes split[1] throw, and nothing in this method catches it.
                val id = split[1]

                // The type prefix (image, video, audio) names the table the id is looked up in.
                val selection = MediaStore.Video.Media._ID + "=?"
                val selectionArgs = arrayOf(id)
                // Any prefix other than image or audio, including video, goes to the video table.
                val contentUri = when (split[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                filePath = getDataColumn(context, contentUri, selection, selectionArgs)
            } else if (isDownloadsDocument(uri)) {
                // The downloads document id is treated as a numeric row id; a non-numeric id makes
                // the whole method return null.
                val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), documentId.toLongOrNull() ?: return null)
                filePath = getDataColumn(context, contentUri, null, null)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null)
        } else if ("file" == uri.scheme) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.path
        }
        return filePath
    }

    /**
     * Asks only for the DATA column and returns that value from the first row. A missing cursor,
     * an empty result or any exception, such as a missing column, gives null, and the finally
     * block closes the cursor even after the early return.
     */
    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val columns = arrayOf(MediaStore.Files.FileColumns.DATA)

        try {
            cursor = context.contentResolver.query(uri, columns, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(columns[0]))
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return null
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }


    /**
     * Returns null when storage is not mounted.
     */
    fun getExternalStorePath(): String? {
        var sdDir: String? = null
        if (isExistExternalStore()) {
            sdDir = Environment.getExternalStorageDirectory().absolutePath
        }
        return sdDir
    }

    fun isExistExternalStore(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Like the three getters below, this checks the mount state and creates the folder again on
     * each call.
     */
    fun getImagePath(): File? {
        return create(IMAGE_PATH)
    }

    fun getTempPath(): File? {
        return create(TEMP_PATH)
    }

    fun getAppCrashPath(): File? {
        return create(APP_CRASH_PATH)
    }

    fun getFilePath(): File? {
        return create(FILE_PATH)
    }

    /**
     * Returns null only when storage is unmounted. mkdirs creates the missing parent folders too,
     * and its result is not checked.
     */
    private fun create(path: String): File? {
        if (!isExistExternalStore()) {
            LoggerUtils.e("tv", "储存卡已拔出")
            return null
        }

        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    fun getUriForFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above a content URI is built through FileProvider. The authority
            // packageName + ".provider" must match a declared provider, and the file must lie
            // inside that provider's configured paths, or the call throws.
            FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * Returns null, not an empty list, when the path is missing, is not a directory, or has no
     * entries; listFiles itself gives null for a non-directory.
     */
    fun listLinkedFiles(strPath: String): LinkedList<File>? {
        val dir = File(strPath)

        val files = dir.listFiles()

        var linkedList: LinkedList<File>? = null
        if (dir.exists() && files != null && files.isNotEmpty()) {
            linkedList = LinkedList()
            Collections.addAll(linkedList, *Arrays.copyOf(files, files.size))
        }
        return linkedList
    }

    fun deleteListFiles(filesName: String) {
        val linkedList = listLinkedFiles(filesName)
        // Deletes only the direct children and ignores their results. A non-empty subfolder stays,
        // because File.delete removes only empty folders, and the folder itself is kept.
        if (linkedList != null && linkedList.size > 0)
            for (file in linkedList)
                file.delete()
    }

    /**
     * 删除文件
     *
     * @param filesName 文件名
     */
    fun deleteFile(filesName: String) {
        val file = File(filesName)
        // The result of delete is ignored, so a failure is not reported.
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * 判断文件是否存在
     *
     * @return true 存在false不存在
     */
    fun fileIsExists(strFile: String): Boolean {
        try {
            val f = File(strFile)
            if (!f.exists()) {
                return false
            }

        } catch (e: Exception) {
            // A failing check, such as a SecurityException, counts as the file not existing.
            return false
        }

        return true
    }

    /**
     * Creates only the parent <storage root>/capture folder, not the file. For example, timeStamp
     * "123" with isCrop gives IMG_123_CROP.jpg. A null result only follows an exception.
     */
    fun createImageFile(isCrop: Boolean=false, timeStamp: String): File? {
        var imageFile: File? = null
        var mImageName = ""
        try {
            val parent = File(rootFolderPath.toString() + File.separator + "capture")
            if (!parent.exists()) {
                parent.mkdirs()
            }
            mImageName = if (isCrop) {
                "IMG_" + timeStamp + "_CROP.jpg"
            } else {
                "IMG_" + timeStamp + ".jpg"
            }
            imageFile = File(parent.absolutePath + File.separator + mImageName)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return imageFile
    }


    /**
     * 删除文件夹或则文件
     *
     * @param path 文件（夹）路径
     * @return true 删除成功false删除失败
     */
    fun deleteFD(path: String): Boolean {
        // An empty path returns false without touching storage.
        return if (TextUtils.isEmpty(path)) {
            false
        } else {
            // 先重命名, 再删除重命名后的文件（夹）
            val file = File(path)
            // The current millisecond count is appended to the path, e.g. "/x/dir" at 5000 ms
            // becomes "/x/dir5000". Once the rename succeeds, the original path is free even if
            // the tree deletion takes long or partly fails.
            val renamed = File(file.absolutePath + System.currentTimeMillis())
            // The rename result is not checked; if the rename fails, the renamed path does not
            // exist and deleteFD returns false without deleting anything.
            file.renameTo(renamed)
            deleteFD(renamed)
        }
    }

    /**
     * 删除文件夹或则文件
     *
     * @param fd 文件夹/文件
     * @return true 删除成功false删除失败
     */
    fun deleteFD(fd: File): Boolean {

        // A missing path counts as a failure.
        if (!fd.exists())
            return false
        if (fd.isDirectory)
            return deleteDirectory(fd)
        return fd.delete()
    }

    /**
     * 删除目录以及目录下的文件
     *
     * @param dir 被删除目录的文件路径
     * @return true 删除成功false删除失败
     */
    fun deleteDirectory(dir: File): Boolean {
        // The folder must be emptied first, since File.delete only removes empty folders. The
        // returned value reflects only this top-level delete.
        clearDirectory(dir)
        return dir.delete()
    }

    /**
     * 清除目录内的文件以及子目录以及子目录的文件
     *
     * @param dir 将要清除目录的文件路径
     */
    fun clearDirectory(dir: File) {
        // Recurses through deleteDirectory for each subfolder; failures of individual children are
        // ignored here.
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory)
                    deleteDirectory(file)
                else
                    file.delete()
            }
        }
    }


}
