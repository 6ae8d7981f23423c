// Stand-in for RxGalleryFinal's single-picture result event (obfuscated
// cn.finalteam.rxgalleryfinal.e.a.d): a() is the picked media item.
package cn.finalteam.rxgalleryfinal.e.a;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

public class d {
    private final MediaBean media;

    public d(MediaBean media) {
        this.media = media;
    }

    public MediaBean a() {
        return media;
    }
}
