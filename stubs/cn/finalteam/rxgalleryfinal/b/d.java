// Stand-in for RxGalleryFinal's image loader choice (obfuscated cn.finalteam.rxgalleryfinal.b.d).
// The stand-in's gallery is the system's picker, which loads its own thumbnails.
package cn.finalteam.rxgalleryfinal.b;

public enum d {PICASSO}
