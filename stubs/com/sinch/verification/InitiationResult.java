// Stand-in for Sinch's InitiationResult (com.sinch.verification): a started verification.
package com.sinch.verification;

public class InitiationResult {
}
