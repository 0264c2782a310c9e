/*
 * Plain holder for client settings: product and version numbers, client type, server address and
 * port, and package name. Fields start at 0 or null, and no setter checks its input, so a port
 * outside 0–65535 or a null server IP is kept as given.
 */
package com.dravivan.sdklib.component.rmlib;

public class RmLibConfig {
    private int product;
    private int mainVer;
    private int subVer;
    private int clientType;
    private String serverIp;
    private int serverPort;
    private String packageName;

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public int getMainVer() {
        return mainVer;
    }

    public void setMainVer(int mainVer) {
        this.mainVer = mainVer;
    }

    public int getSubVer() {
        return subVer;
    }

    public void setSubVer(int subVer) {
        this.subVer = subVer;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Quotes the two string fields so an empty or null value stands out in logs, for example
     * serverIp='null'.
     */
    @Override
    public String toString() {
        return "RmLibConfig{" +
                "product=" + product +
                ", mainVer=" + mainVer +
                ", subVer=" + subVer +
                ", clientType=" + clientType +
                ", serverIp='" + serverIp + '\'' +
                ", serverPort=" + serverPort +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
