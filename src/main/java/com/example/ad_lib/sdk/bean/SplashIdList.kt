/*
 * Two named list types: one of string lists, one of ProduceBean.
 */
package com.example.ad_lib.sdk.bean

// [floorPrice, splashId] pairs as the config gives them
class SplashIdList : ArrayList<List<String>>()

class BMSProduceList : ArrayList<ProduceBean>()
