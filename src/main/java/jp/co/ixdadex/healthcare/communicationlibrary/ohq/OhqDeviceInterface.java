package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

/**
 * OHQデバイス 共通、下位インターフェース。
 */
public interface OhqDeviceInterface {}
