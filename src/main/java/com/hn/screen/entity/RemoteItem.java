package com.hn.screen.entity;

/**
 * 投屏的媒体: what is cast; the renderer is sent its url.
 */
public class RemoteItem {
    private final String title;
    private final String id;
    private final String creator;
    private final long size;
    private final String duration;
    private final String resolution;
    private final String url;
    private final boolean video;

    public RemoteItem(String title, String id, String creator, long size, String duration,
                      String resolution, String url, boolean video) {
        this.title = title;
        this.id = id;
        this.creator = creator;
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
        this.url = url;
        this.video = video;
    }

    public String getUrl() {
        return url;
    }
}
