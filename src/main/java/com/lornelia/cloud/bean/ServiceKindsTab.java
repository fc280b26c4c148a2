package com.lornelia.cloud.bean;

/**
 * Title and gradient colours of one home tab, built from a ServiceType; the colours are null when
 * the type has none.
 */
public class ServiceKindsTab {
    private String name;
    private String gradationStart;
    private String gradationEnd;

    /**
     * Pass null for both colours when the ServiceType has no extra_configure. The tab must then
     * fall back to its own colours.
     */
    public ServiceKindsTab(String name, String gradationStart, String gradationEnd) {
        this.name = name;
        this.gradationStart = gradationStart;
        this.gradationEnd = gradationEnd;
    }

    public String getName() {
        return name;
    }

    public String getGradationStart() {
        return gradationStart;
    }

    public String getGradationEnd() {
        return gradationEnd;
    }
}
