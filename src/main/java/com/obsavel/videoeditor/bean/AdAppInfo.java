package com.obsavel.videoeditor.bean;

/**
 * One promoted app: its name, package and whether it is installed (1) or not (0).
 */
public class AdAppInfo {
    private String name;
    private String package_name;
    private int install_app;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getInstall_app() {
        return install_app;
    }

    public void setInstall_app(int install_app) {
        this.install_app = install_app;
    }
}
