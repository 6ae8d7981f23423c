// Stand-in for TRTC's call statistics (com.tencent.trtc.TRTCStatistics): the plain TRTC stand-in
// carries no media, so it never reports any.
package com.tencent.trtc;

public class TRTCStatistics {
}
