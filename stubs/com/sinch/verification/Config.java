// Stand-in for Sinch's Config (com.sinch.verification): the app key and endpoint of a verification.
package com.sinch.verification;

public class Config {
    Config() {
    }
}
