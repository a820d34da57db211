/*
 * Turns a one-byte key code into an infrared pulse pattern and sends it through the platform's
 * ConsumerIrManager at 38 kHz. transmitKey first obtains and caches the manager via checkCIR.
 * buildPattern then fills the shared list with a 9000/4500 µs leader, followed by four bytes: user
 * high, user low, key and key complement, each sent lowest bit first. A closing 560/2000 pair ends
 * the pattern. Each bit becomes a 560 µs mark followed by a 565 µs space for 0 or a 1690 µs space
 * for 1. Because list is one shared buffer that buildPattern clears and refills, patterns are
 * built one at a time.
 */
package com.hn.catv.remote

import android.content.Context
import android.hardware.ConsumerIrManager
import android.util.Log
import android.widget.Toast

object CIRdeal {

    /** 载波频率，不同遥控器频率可能不一样，详见 ConsumerIrManager 文档 */
    private const val carrierFrequency = 38000


    /** 引导码 -起始高平电平 编码协议有特殊定义*/
    private const val startH = 9000
    /** 引导码 - 起始低平电平 编码协议有特殊定义 */
    private const val startL = 4500

    /** 协议规定的用户编码 */
    private const val userH = 0x000000b2
    /** 协议规定的用户编码码 */
    private const val userL = 0x0000004d

    /** 数据高电平=560*/
    private const val dataH = 560
    /** 表示数据0  低电平,   约定低电平长度为565us*/
    private const val low0 = 565
    /** 表示数据1  低电平,   约定低电平长度为1690us*/
    private const val low1 = 1690

    /** 协议规定的结尾码 */
    private const val endH = 2000
    /** 协议规定的结尾码 */
    private const val endL = 560


    /**
     * Filled on the first checkCIR call and reused afterwards; transmitKey dereferences it with
     * !!, so checkCIR must run before it.
     */
    private var mCIR: ConsumerIrManager? = null

    fun transmitKey(context: Context, keyCode: Int) {
        //家电码
        transmitKey(context, userH, userL, keyCode)
    }

    /**
     * Holds the durations in microseconds, alternating on and off, for the pattern being built; it
     * is cleared at the start of every buildPattern call and appended to by changeAdd.
     */
    private val list: MutableList<Int> = arrayListOf()

    /**
     * 按键对应编码
     * @param userCodeH 用户编码高八位 16进制
     * @param userCodeL 用户编码低八位 16进制
     * @param keyCode  数字编码
     */
    private fun transmitKey(context: Context, userCodeH: Int, userCodeL: Int, keyCode: Int) {
        // 检查红外发射器
        checkCIR(context)
        // 检查是否存在红外发射器
        if (!mCIR!!.hasIrEmitter()) {
            Toast.makeText(context, "未找到红外发射器！", Toast.LENGTH_LONG).show();
            return
        }
        // 傳遞紅外編碼
        mCIR!!.transmit(carrierFrequency, buildPattern(userCodeH, userCodeL, keyCode));
    }

    /**
     * 检查红外发射器
     */
    fun checkCIR(context: Context) {
        if (mCIR == null) {
            mCIR = context!!.getSystemService(Context.CONSUMER_IR_SERVICE) as ConsumerIrManager
        }
        // 检查是否存在红外发射器
        if (!mCIR!!.hasIrEmitter()) {
            Toast.makeText(context, "未找到红外发射器！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 构建编码
     * @param userCodeH 用户编码高八位 16进制
     * @param userCodeL 用户编码低八位 16进制
     * @param keyCode  数字编码
     */
    private fun buildPattern(userCodeH: Int, userCodeL: Int, keyCode: Int): IntArray {
        // 数据正码
        val usercodeHighCode=constructBinaryCode(userCodeH)
        Log.e("==>>","用户编码高八位"+usercodeHighCode)
        val usercodeLowCode=constructBinaryCode(userCodeL)
        Log.e("==>>","用户编码低八位"+usercodeLowCode)
        val keyCodeBits=constructBinaryCode(keyCode)
        Log.e("==>>","数字码"+keyCodeBits)
        // 数据反码
        val keyCodeInverseBits=constructBinaryCode(keyCode.inv())
        Log.e("==>>","数字反码"+keyCodeInverseBits)
        // Clearing here drops the previous key's pulses; without it, each press would send a
        // longer pattern than the last.
        list.clear()
        list.add(startH)
        list.add(startL)
        changeAdd(usercodeHighCode)
        changeAdd(usercodeLowCode)
        changeAdd(keyCodeBits)
        changeAdd(keyCodeInverseBits)
        // The final mark plus a trailing 2000 µs entry; the total length is 2 + 4×8×2 + 2 = 68
        // entries.
        list.add(dataH)
        list.add(endH)
        val arr =  IntArray(list.size)
        var str=""
        for (i in arr.indices) {
            arr[i] = list[i]
            str+="${arr[i]} "
        }
        Log.e("--","$str")
        return arr
    }

    /**
     * 八位二进制码逆序
     */
    private fun constructBinaryCode(keyCode: Int): String {
        // The bits come back most significant first; reading indexes 7 down to 0 reverses them, so
        // 0xb2 (10110010) is sent as 01001101.
        val str=convertToBinary(keyCode)
        val bits=str.toCharArray()
        // 3.码值逆序
        val strBuffer=StringBuffer()
        for (i in 7 downTo 4){
            strBuffer.append(bits[i])
        }
        for (j in 3 downTo 0){
            strBuffer.append(bits[j])
        }
        return strBuffer.toString()
    }

    /**
     * 16转2进制，最多八位
     */
    private fun convertToBinary(num:Int):String{
        val str= Integer.toBinaryString(num)
        val strBuffer= StringBuffer()
        // 1.小于八位补零
        if (str.length<8){
            val size=8-str.length
            for (i in 0 until size){
                strBuffer.append("0")
            }
            // 返回八位二进制码
            return strBuffer.append(str).toString()
        }
        // 2.大于八位，取后八位
        var start=str.length-8
        return str.substring(start)
    }


    /**
     * 二进制数据转红外遥控二级制
     */
    fun changeAdd(code: String){
        for (i in 0 until code.length){
            // 恒定高电平
            list.add(dataH)
            // 获取红外二进制值
            val bit=code.substring(i,i+1)
            // Each character is one bit, and any character other than "0" is treated as 1.
            if (bit=="0"){
                list.add(low0)
            }else{
                list.add(low1)
            }
        }

    }
}
