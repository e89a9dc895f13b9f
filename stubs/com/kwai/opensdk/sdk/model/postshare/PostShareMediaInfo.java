// Stand-in for the Kwai (Kuaishou) open SDK and its auth SDK (com.kwai.opensdk, com.kwai.auth).
// Kwai is never installed here: sign-in reports failure and shares are not sent.
package com.kwai.opensdk.sdk.model.postshare;

import java.util.ArrayList;

public class PostShareMediaInfo {
    public ArrayList<String> mMultiMediaAssets;
    public String mTag;
}
