package kgrid.raems.service.impl.utils;

import kgrid.raems.service.impl.Consts;

public class KDSUrl implements Consts {
	
	private String host;
	private int port;
	private String metadata;
	private String name;
	
	public KDSUrl(String address) throws IllegalArgumentException{
		if( address == null || ! address.startsWith("kds://") ){
			throw new IllegalArgumentException();
		}
		// Searches for the first "/" after the scheme; it separates host[:port] from the metadata
		// path.
		int k = address.indexOf("/","kds://".length());
        // k == -1: no "/" found --> Invalid URL
        if ( k == -1 ) {
            throw new IllegalArgumentException();
        }
		host = address.substring("kds://".length(),k);
        if( host.contains(":") ) {
		    port = Integer.valueOf(host.substring(host.indexOf(":")+1));
            host = host.substring(0,host.indexOf(":"));
        } else {
            // With no port given, 8443 is used; getURL() leaves it out again so the URL text
            // round-trips.
            port = DEFAULT_PORT;
        }

		metadata = address.substring(k+1);
		// The metadata part must contain a "."; the name is everything before the last one, so
		// "d/f.xml" gives the name "d/f".
		k = metadata.lastIndexOf(".");
        if (k == -1) {
            throw new IllegalArgumentException();
        }
		name = metadata.substring(0,k);
	}
	
	public int getPort() {
		return port;
	}
	
	public String getName(){
		return name;
	}
	
	public String getHostName() {
		return host;
	}
	
	public String getMetadataFileName() {
		return metadata;
	}
	
	public void setMetadataFileName(String metadata){
		this.metadata = metadata;
	}

	public String getURL() {
        String portString = "";
        if( port != DEFAULT_PORT ) portString = ":" + port;
		return "kds://" + host + portString + "/" + metadata;
	}
	
	
	/**
	 * Answers whether this KDS url is equal to <code>o</code>
	 * @param o is an object
	 * @return true if this KDS url is the same of <code>o</code>. 
	 */	
	public boolean equals(Object o){
		if( ! (o instanceof KDSUrl))
			return false;
		KDSUrl url = (KDSUrl) o;
		// The name is not compared; it is derived from metadata at construction, but
		// setMetadataFileName() does not update it.
		return (url.host.equals(host) && url.metadata.equals(metadata) && port == url.port);
	}
	
	/**
	 * The hash code of a url combines the host, metadata file and port.
	 * @return the hash code of the url
	 */
	public int hashCode(){
		int hash = 7;
		hash = 31*hash + host.hashCode();
		hash = 31*hash + metadata.hashCode();
		hash = 31*hash + port;
		return hash;
	}
	
}
