package com.calneza.common.result;

import java.io.Serializable;

/**
 * Serializable base of the items that the adapters and the image plug-in carry.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
