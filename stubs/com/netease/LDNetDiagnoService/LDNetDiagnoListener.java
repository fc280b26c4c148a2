// Stand-in for LDNetDiagnoListener of NetEase's LDNetDiagnoService network-diagnosis library, which
// no package registry serves: receives the lines of a diagnosis as they are found, then the whole
// log.
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {

    void OnNetDiagnoUpdated(String log);

    void OnNetDiagnoFinished(String log);
}
