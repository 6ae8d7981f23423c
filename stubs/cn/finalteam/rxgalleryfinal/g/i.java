// Stand-in for RxGalleryFinal's media-scan helper (obfuscated cn.finalteam.rxgalleryfinal.g.i):
// b is told the paths once the media scanner has taken them in.
package cn.finalteam.rxgalleryfinal.g;

public class i {
    public interface b {
        void a(String[] paths);
    }
}
