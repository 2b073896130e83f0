// Stand-in for the Baidu location SDK's BDAbstractLocationListener: LocationClient hands each
// position to onReceiveLocation and explains a failed one in onLocDiagnosticMessage.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** Why a location attempt failed (locType of the result, a diagnostic type, a text). */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }

    /** Wi-Fi / hotspot connection state; the stand-in has no hotspot information to report. */
    public void onConnectHotSpotMessage(String connectHotSpotMac, int hotspotState) {
    }
}
