/*
 * Linear layout manager that reports no support for predictive item animations, so RecyclerView
 * skips predictive animation when items change.
 */
package com.calrator.androidclient.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NpaLinearLayoutManager extends LinearLayoutManager
{
	public NpaLinearLayoutManager(Context context)
	{
		super(context);
	}

	@Override
	public boolean supportsPredictiveItemAnimations()
	{
		return false;
	}
}
