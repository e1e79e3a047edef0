package kgrid.kds.stubs.KDSService;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Stand-in for the Knowledge Directory Service (KDS): what to download (a kds URL), where to put
 * it (a gsiftp folder URL) and the delegated credential.
 */
public class DownloadParameters {
    private String kdsURL;
    private EndpointReferenceType eprCredential;
    private String pathUpload;

    public String getKdsURL() {
        return kdsURL;
    }

    public void setKdsURL(String kdsURL) {
        this.kdsURL = kdsURL;
    }

    public EndpointReferenceType getEprCredential() {
        return eprCredential;
    }

    public void setEprCredential(EndpointReferenceType eprCredential) {
        this.eprCredential = eprCredential;
    }

    public String getPathUpload() {
        return pathUpload;
    }

    public void setPathUpload(String pathUpload) {
        this.pathUpload = pathUpload;
    }
}
