// Stand-in for the Baidu face SDK's liveness actions (obfuscated com.baidu.idl.face.platform.j).
package com.baidu.idl.face.platform;

public enum j {Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown, HeadLeftOrRight}
