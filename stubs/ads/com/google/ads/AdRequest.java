/*
 * Stand-in for the old ad SDK's AdRequest, which no package registry serves. It carries nothing:
 * the stand-in AdView shows a placeholder whatever request it gets.
 */
package com.google.ads;

public class AdRequest {
    public AdRequest() {
    }
}
