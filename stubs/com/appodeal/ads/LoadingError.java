// Stand-in for the host mediation SDK: why a network failed.
package com.appodeal.ads;

public enum LoadingError {
    NoFill,
    IncorrectAdunit,
    TimeoutError
}
