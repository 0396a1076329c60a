/*
 * Keys for the application's tracker cache. The global tracker is the only one.
 */
package com.drabevan.brejaapp.application;

public enum TrackerId
{
    GLOBAL_TRACKER
}
