/*
 * Constant product description for this web framework: English and Chinese names, a version string
 * and an encoded public key.
 */
package com.hh.wframe.core;

import com.hh.frame.common.base.Product;

public class WebFrameProduct implements Product {

	@Override
	public String getName() {
		return "HH Web Frame";
	}

	@Override
	public String getCnName() {
		return "恒辉WEB框架";
	}

	@Override
	public String getVersion() {
		return "3.0";
	}

	@Override
	public String getPublicKey() {
		return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCq9XAFaFxFsYGPa5v1+54N+gOuxKyBioSDpmDl2/6puUZmVGeZcNozuEy1wZ7fMizHfZrV45+JG1pUTVXXDep4nCy0PkEIMop0tRuLoKgROVLoxagoPiEpSwOTofydjsN8mNUMombYCEwHqTcCQxr6Q81mPqf7iEkDzzV1lHd2JwIDAQAB";
	}

}
