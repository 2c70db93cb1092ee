package com.elvania.and.resto.vo;

/**
 * Common base of the restaurant value objects (RestaurantData, RestaurantDeploymentData,
 * GeoFenceData). It holds no shared field yet.
 */
public class CommonVo {

}
