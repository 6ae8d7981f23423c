// Stand-in for the Baidu face SDK's capture status (obfuscated com.baidu.idl.face.platform.d_2):
// OK when a face was captured, DetectRemindCodeTimeout when capture timed out.
package com.baidu.idl.face.platform;

public enum d_2 {OK, DetectRemindCodeTimeout}
