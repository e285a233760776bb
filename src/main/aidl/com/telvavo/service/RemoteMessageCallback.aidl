package com.telvavo.service;

interface RemoteMessageCallback {
	void updateProcess(String fileName, int seek);
}
