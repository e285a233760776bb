package com.telvavo.service;

import com.telvavo.service.RemoteMessageCallback;

interface IRemoteService {
	void registerCallback(RemoteMessageCallback c);
	void unregisterCallback(RemoteMessageCallback c);
	void stopDownloadFile(String fileNmae);
	void stopDownload();
	void refreshState();
}
