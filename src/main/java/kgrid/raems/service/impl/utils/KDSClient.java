/*
 * Gives one session three KDS clients: queries go to KDSQueryClient, publishes to
 * KDSPublishClient, and downloads to KDSDownloadClient. For a download, it first fills
 * DownloadParameters with the URL, the session's client credentials and a per-session upload path.
 * Once the service reports success, it returns the matching local session directory.
 */
package kgrid.raems.service.impl.utils;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import kgrid.kds.stubs.KDSService.DownloadParameters;
import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.exception.ConnectionException;
import kgrid.raems.service.impl.exception.DownloadException;
import kgrid.raems.service.impl.exception.GeneralException;

import org.globus.wsrf.encoding.SerializationException;
import org.globus.wsrf.impl.notification.SubscriptionCreationException;
import org.oasis.wsrf.lifetime.ResourceNotDestroyedFaultType;
import org.oasis.wsrf.lifetime.ResourceUnknownFaultType;

public class KDSClient implements Consts {

	private KDSDownloadClient downloadClient = null;
	private KDSQueryClient queryClient = null;
	private KDSPublishClient publishClient = null;
	private Session session = null;

	public KDSClient(Session s) {

		downloadClient = new KDSDownloadClient(s);
		queryClient = new KDSQueryClient(s);
		publishClient = new KDSPublishClient();
		session = s;
	}

	/**
	 * Returns the current session.
	 * 
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}

    public KDSResultSet makeQuery(Query q) 
    throws ResourceNotDestroyedFaultType, 
           ResourceUnknownFaultType, 
           SerializationException,
           RemoteException,	
           ConnectionException,
           InterruptedException, 
           ServiceException {

        return queryClient.makeQuery(q);

    }

    public String download(KDSUrl url) 
    throws SubscriptionCreationException, 
           ConnectionException,
           GeneralException, 
           DownloadException { 

        String result; 

        try { 

            DownloadParameters localParameters = new DownloadParameters(); 
            localParameters.setKdsURL(url.getURL()); 
            localParameters.setEprCredential(session.getClientCredentials());

            // The gsiftp target is built from the host IP, the GSI port and the session ID. For
            // example, session ID "s1" ends in ".../session/raems/s1", the same directory that is
            // returned at the end without the scheme, host and port.
            String uploadPath = 
                "gsiftp://" + 
                Utils.HOST_IP + ":" + 
                GSI_PORT + 
                "/home/globus/kgrid/kepr/session/raems/" + 
                session.getSessionID();
            localParameters.setPathUpload(uploadPath);

            result = downloadClient.download(localParameters);

        } catch (SubscriptionCreationException e) {
            throw e;
        } catch (ConnectionException e) {
            throw e; 
        } catch (GeneralException e) {
            throw e; 
        } catch (Exception e) {
            throw new GeneralException("", e); 
        } 

        // This parse sits outside the try, so a null or non-numeric result raises
        // NumberFormatException instead of GeneralException.
        int resultInt = Integer.parseInt(result); 

        // A count of zero or less means failure: "0" throws DownloadException, while "3" returns
        // the session directory.
        if( resultInt <= 0 ) {
            throw new DownloadException("kds download failed."); 
        }

        return "/home/globus/kgrid/kepr/session/raems/" + session.getSessionID();
    }

    public String publish(String resourceURL) 
    throws SubscriptionCreationException, 
           ConnectionException, 
           GeneralException {

        return publishClient.publishResource(resourceURL);

    }

    public String publish(String destinationHost, String resourceURL) 
    throws SubscriptionCreationException, 
           ConnectionException, 
           GeneralException {

        return publishClient.publishResource(destinationHost, resourceURL);
	
    }
}
