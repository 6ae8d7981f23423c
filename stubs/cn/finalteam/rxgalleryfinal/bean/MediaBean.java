// Stand-in for RxGalleryFinal's picked media item: c() is the picture's file path.
package cn.finalteam.rxgalleryfinal.bean;

public class MediaBean {
    private final String path;

    public MediaBean(String path) {
        this.path = path;
    }

    public String c() {
        return path;
    }
}
