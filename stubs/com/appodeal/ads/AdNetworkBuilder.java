// Stand-in for the host mediation SDK: what the host loads first from an adapter.
package com.appodeal.ads;

public abstract class AdNetworkBuilder {

    public abstract AdNetwork<?> build();
}
