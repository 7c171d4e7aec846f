// Stand-in for the anjlab billing client's TransactionDetails (a billing service, not rebuilt here).
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
