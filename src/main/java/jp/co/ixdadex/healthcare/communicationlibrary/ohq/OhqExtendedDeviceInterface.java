package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

/**
 * OHQデバイス 拡張要求・拡張応答 共通、上位インターフェース。
 */
public interface OhqExtendedDeviceInterface extends OhqDeviceInterface {}
