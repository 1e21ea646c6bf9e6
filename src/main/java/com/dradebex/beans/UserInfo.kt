/*
 * Holds a user's profile in one serializable data class. Every property has a default, so an
 * instance can be built with no arguments.
 */
package com.dradebex.beans

import java.io.Serializable

/**
 * Properties declared var can be changed after construction, but val properties cannot. Each
 * instance gets its own empty photos and labels lists, and among the Int properties only myFollow
 * defaults to 1.
 */
data class UserInfo(
    val token:String="",
    val age:Int=0,
    var anchor:Int=0,
    val audio:String="",
    var avatar:String="",
    val birthday:String="",
    val care:Int=0,
    var education:String="",
    var expectSex:Int=0,
    var  emotion:String="",
    val fans:Int=0,
    var height:String="",//身高
    var id:Int=0,
    var income:String="",
    val inviteCode:String="",
    var job:String="",
    val location:String="",
    var nick:String="",
    val phone:String="",
    var photos:MutableList<String> = mutableListOf(),
    val  sex:Int=0,
    var  signature:String="",
    val uid:Int=0,
    val visit:Int=0,
    var weight:String="",
    var labels:MutableList<String> = mutableListOf(),//用戶标签
    var audioSet:Int=0,
    var videoSet:Int=0,
    var myFollow:Int=1

):Serializable{

}
