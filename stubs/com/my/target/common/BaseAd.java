// Stand-in for myTarget's (an AAR) base ad class; the project's code only looks it up by class.
package com.my.target.common;

public abstract class BaseAd {
}
