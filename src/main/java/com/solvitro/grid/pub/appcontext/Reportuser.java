/*
 * A serializable bean for a reported user account, with plain getters and setters and three
 * constructors: empty, id only, and the five fields a user enters at sign-up.
 */
package com.solvitro.grid.pub.appcontext;

import java.io.Serializable;

/**
 * @描述:上报用户信息表
 */
public class Reportuser implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable across builds as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 2139841920744780501L;

	/**
	 * 用户ID（自动产生，不需要设置）
	 */
	private String id;

	/**
	 * 用户名
	 */
	private String name;

	/**
	 * 用户密码
	 */
	private String passwd;

	/**
	 * 真实姓名
	 */
	private String realname;

	/**
	 * 联系电话
	 */
	private String calltel;

	/**
	 * 住址、工作单位
	 */
	private String addr;

	/**
	 * 注册时间
	 */
	private long createtime;

	/**
	 * 激活码
	 */
	private long yzm;

	/**
	 * 信用度
	 */
	private long score;

	/**
	 * 信用状态
	 */
	private String freezthawreason;
	/**
	 * 激活状态
	 */
	private String active;
	public Reportuser() {
	}

	/**
	 * Sets only the id; every other field stays null or zero.
	 */
	public Reportuser(String id){
		this.id = id;
	}

	/**
	 * Fills only the five sign-up fields; id, createtime, yzm, score, freezthawreason and active
	 * keep their defaults of null or 0 until set.
	 */
	public Reportuser(String name, String passwd, String realname,
			String calltel, String addr) {
		this.name = name;
		this.passwd = passwd;
		this.realname = realname;
		this.calltel = calltel;
		this.addr = addr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCalltel() {
		return calltel;
	}

	public void setCalltel(String calltel) {
		this.calltel = calltel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public long getYzm() {
		return yzm;
	}

	public void setYzm(long yzm) {
		this.yzm = yzm;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public String getFreezthawreason() {
		return freezthawreason;
	}

	public void setFreezthawreason(String freezthawreason) {
		this.freezthawreason = freezthawreason;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

}
