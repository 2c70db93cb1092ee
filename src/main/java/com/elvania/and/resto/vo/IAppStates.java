package com.elvania.and.resto.vo;

/**
 * Marker for the holder of the app-wide state (AppState).
 */
public interface IAppStates {

}
