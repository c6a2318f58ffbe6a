/*
 * Holds the server addresses used for requests and for registration as constants.
 */
package com.garrelin.do360;

public class URL_Define {
	
	public static final String RequestUrl = "http://media-portal.example/files.php";
	public static final String RegisterUrl = "http://media-portal.example/register.php";

}
