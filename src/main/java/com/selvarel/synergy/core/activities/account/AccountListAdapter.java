/*
 * Shows each Account as a TripleLineImageCell row with its name, type description and main address
 * city. The large icon starts as a bitmap for the account type code. It is then handed to
 * ImageLoader with the account id and the social link, but only when the main social type is
 * Twitter in any letter case; otherwise the link is null. A small icon marks accounts with a
 * non-empty personId.
 */
package com.selvarel.synergy.core.activities.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.controls.TripleLineImageCell;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;

import java.util.ArrayList;

public class AccountListAdapter extends ArrayAdapter<Account>
{
	Context					context;
	Activity				activity;
	ArrayList<Account>	accounts	= new ArrayList<Account>();

	public AccountListAdapter(Context context, int resource,
			ArrayList<Account> objects)
	{
		super(context, resource, objects);
		this.context = context;
		this.activity = (Activity) context;

		// accounts is the same list handed to the superclass, so getView and the ArrayAdapter read
		// the same data.
		accounts = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TripleLineImageCell cell;

		View view = convertView;

		if (view == null)
		{
			cell = new TripleLineImageCell(activity);
			view = cell.getView();
			view.setTag(cell);
		}
		else
		{
			// Every view this adapter creates is tagged with its cell, so the cast holds for views
			// it recycles.
			cell = (TripleLineImageCell) view.getTag();
		}

		Account account = accounts.get(position);

		String AccountType = account.get_accountTypeDescription();

		cell.setTexts(account.get_accountName(), AccountType, account.get_mainAddressCity());

		Bitmap bitmapImage = BitmapFactory.decodeResource(
				context.getResources(), Utilities.getAccountTypeIcon(account.get_accountTypeCode()));
		cell.get_imgLargeIcon().setImageBitmap(bitmapImage);
		ImageLoader imgloader = new ImageLoader(getContext());
		
		String socialLink = null;
		if ("Twitter".equalsIgnoreCase(account.get_mainSocialType()))
		{
			socialLink = account.get_mainSocialLink();
		}
		imgloader.displayTwitterImage(account.get_id(), socialLink, cell.get_imgLargeIcon());
		
		String personId = account.get_personId();
		if (personId != null && !personId.isEmpty())
		{
			Bitmap icon = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.celliconsnaturalperson);
			cell.get_imgSmallIcon().setImageBitmap(icon);
			cell.setSmallIconVisibility(true);
		}
		else
		{
			// Cleared explicitly so a recycled row does not keep the icon of a previous account.
			cell.get_imgSmallIcon().setImageBitmap(null);
			cell.setSmallIconVisibility(false);
		}

		return view;
	}
}
