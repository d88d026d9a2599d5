package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (ReestablecerPassPurifficResponse).
 */
public class ReestablecerPassPurifficResponse extends WSResponse implements Serializable {
}
