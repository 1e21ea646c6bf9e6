package com.dradebex.bean;

import java.io.Serializable;

/**
*
* 所有 Bean 类的父类
* 定义共有的属性，例如，序列化。
* 
 */
public abstract class BaseBean implements Serializable{
	/**
	 * java序列化
	 */
	private static final long serialVersionUID = 1L;

}
