// Stand-in for Play Billing's Purchase: a purchase that an update reports (this stand-in reports none).
package com.android.billingclient.api;

public class Purchase {
}
