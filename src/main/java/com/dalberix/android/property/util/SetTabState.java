/*
 * Marks one of a group of tab Views as selected, optionally switching a ViewPager page, and hands
 * their clicks to a subclass.
 */
package com.dalberix.android.property.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 管理一组标签 View 的选中状态
 */
public abstract class SetTabState implements View.OnClickListener {
	public View[] tab;

	/**
	 * 在类中设置监听器，当然这里只是需要一些View对象即可
	 * 
	 * @param v
	 *            含有标题的View数组
	 */
	public SetTabState(View[] v) {
		tab = v;
		if (tab != null)
			for (int i = 0; i < tab.length; i++)
				tab[i].setOnClickListener(this);
	}

	/**
	 * 由子类实现的点击事件
	 * 
	 * @param v
	 *            被点击的View
	 */
	public abstract void setOnClick(View v);

	/**
	 * 外界设置默认HeadView时使用这个方法
	 * 
	 * @param postion
	 *            点击标题在数组中的位置
	 */
	public void setState(int postion, ViewPager vp) {
		// Only acts when another tab is selected: with tab 1 selected, setState(2, vp) deselects
		// 1, selects 2 and shows page 2; if none is selected nothing changes.
		for (int i = 0; i < tab.length; i++) {
			if (tab[postion].isSelected())
				break;
			if (tab[i].isSelected()) {
				tab[i].setSelected(false);
				tab[postion].setSelected(true);
				if (vp != null)
					vp.setCurrentItem(postion);
				break;
			}
		}
	}

	/**
	 * 将点击事件交给 setOnClick 处理
	 */
	public void onClick(View v) {
		setOnClick(v);
	}
}
