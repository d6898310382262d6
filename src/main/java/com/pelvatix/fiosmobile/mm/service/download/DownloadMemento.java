/*
 * Holds a serializable snapshot of one download: source url, names, destination and temp paths,
 * sizes and progress, account and product identifiers, DRM and license data, completion flags, a
 * timestamp and a state machine id. The constructor copies each argument into a protected field,
 * which code in the same package or subclasses reads directly. The only value it changes is a null
 * subscription type, which it stores as NONE.
 */
package com.pelvatix.fiosmobile.mm.service.download;

import com.pelvatix.fiosmobile.mm.msv.data.Product;

import java.io.Serializable;

public class DownloadMemento implements Serializable {

	/**
	 * Fixed serial version id; changing it makes mementos serialized earlier fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long	serialVersionUID	= 3402052859388014866L;

	protected String m_url;
	protected String m_displayName;
	protected String m_destPath;
	protected String m_destFilename;
	protected String m_tmpPath;
	/**
	 * Set from the constructor's _displayFilesize argument and kept separate from m_filesize.
	 */
	protected long   m_downloadFilesize;
	protected long   m_filesize;
	protected long   m_bytesDownloaded;
	protected String m_userID;
	protected String m_domain;
	protected String m_productID;
	protected String m_assetID;
	protected String m_mediaID;
	protected String m_packageID;
	protected String m_licenseType;
	protected boolean m_subscription;
	protected String m_contentID;
	protected Product.SubscriptionChannels m_subscriptionType;
	protected boolean m_complete;
	protected boolean m_tokenDownload;
	protected int m_drmType;
	protected long	m_timeStamp;
	protected int	m_stateMachineId;
	
	public DownloadMemento(String _url, String _displayName, String _destPath,  String _destFilename, String _tmpPath,
						   long _displayFilesize, long _filesize, long _bytesDownloaded, String _userID, String _domain, String _productID,
						   String _assetID, String _mediaID, String _packageID, String _licenseType, boolean _subscription, String _contentID,
						   Product.SubscriptionChannels _subscriptionType, boolean _complete, boolean _tokenDownload, int drmType,
						   long timeStamp, int m_stateMachineId) {
		m_url              = _url;
		m_displayName      = _displayName;
		m_destPath         = _destPath;
		m_destFilename     = _destFilename;
		m_tmpPath          = _tmpPath;
		m_downloadFilesize = _displayFilesize;
		m_filesize         = _filesize;
		m_bytesDownloaded  = _bytesDownloaded;
		m_userID           = _userID;
		m_domain           = _domain;
		m_productID        = _productID;
		m_assetID          = _assetID;
		m_mediaID          = _mediaID;
		m_packageID        = _packageID;
		m_licenseType      = _licenseType;
		m_subscription     = _subscription;
		m_contentID        = _contentID;
		// A null subscription type becomes NONE, so m_subscriptionType is never null after
		// construction.
		if(_subscriptionType == null){
			m_subscriptionType = Product.SubscriptionChannels.NONE;
		} else {
			m_subscriptionType = _subscriptionType;
		}
		m_complete         = _complete;
		m_tokenDownload	   = _tokenDownload;
		m_drmType		   = drmType;
		m_timeStamp 	   = timeStamp;
		// The parameter has the same name as the field, so this. is needed to assign the field.
		this.m_stateMachineId =  m_stateMachineId;
	}	
}
