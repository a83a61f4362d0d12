/*
 * Shows one document's details on a card: subject, type, creator and modifier, related account and
 * contact, its ID, and a download row that appears only in offline mode. Callers set the document,
 * offline flag, last-download date and download listener; populateViews copies these into views
 * looked up once in onCreateView. Views are filled from onStart, or at once from setDocument when
 * the view already exists (tracked by viewExists). The offline flag and last-download date are
 * read only while populating, so they must be set before the document or before onStart to show.
 */
package com.selvarel.synergy.core.activities.document;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.documents.Document;

import java.util.Date;

import org.joda.time.DateTime;

public class DocumentCardInfoFragment extends Fragment {

	/**
	 * Null until setDocument is called; while it is null, populateViews leaves every view
	 * untouched.
	 */
	private Document document;
	/**
	 * Set to "DocumentCard" in onCreate and passed to every item card this card opens.
	 */
	private String sourceName;
	/**
	 * True between onCreateView and onDestroyView; tells setDocument whether the views are ready
	 * to fill at once.
	 */
	private boolean viewExists;
	private View cardView;
	private TextView descriptionLabel;
	private ImageView documentIcon;
	private TextView typeLabel;
	private TextView createdNameLabel;
	private TextView createdDateLabel;
	private TextView modifiedNameLabel;
	private TextView modifiedDateLabel;
	/**
	 * Null means the document has not been downloaded, which picks the "Not Downloaded" text and
	 * the plain download icon.
	 */
	private Date lastDownloaded;
	private boolean offLineMode;

	private View downloadedContainer;
	private ImageView downloadedImage;
	private TextView downloadedDateLabel;
	private TextView relatedHeader;

	private View accountContainer;
	private TextView accountHeader;
	private TextView accountLabel;
	private ImageView accountIcon;
	private View contactContainer;
	private TextView contactHeader;
	private TextView contactLabel;
	private ImageView contactIcon;

	private DownloadButtonListener downloadButtonListener;

	private LinearLayout creatorContainer;
	private LinearLayout editorContainer;
	private TextView idHeader;
	private TextView idLabel;
	private TextView downloadNowLabel;
	private ImageView creatorImage;
	private ImageView editorImage;

	private View.OnClickListener associateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String accountId = document.getAssociateID();
			// card type 0: account
			Utilities.openItemCard((MainActivity) getActivity(), sourceName, 0, accountId);
		}

	};

	private View.OnClickListener accountContactClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String contactId = document.getAccountContactID();
			// card type 1: contact
			Utilities.openItemCard((MainActivity) getActivity(), sourceName, 1, contactId);
		}

	};

	/**
	 * Opens the employee card for the creator or modifier. The action name is sent along as the
	 * tracked action, "CreatorTapped" or "ModifierTapped".
	 */
	private class OnPersonClickListener implements View.OnClickListener {
		String personId;
		String actionName;

		public OnPersonClickListener(String personId, String actionName) {
			this.personId = personId;
			this.actionName = actionName;
		}

		@Override
		public void onClick(View view) {
			// card type 2: employee
			Utilities.openItemCardTracked((MainActivity) getActivity(), sourceName,
					2,
					personId,
					this.actionName);
		}
	}

	/**
	 * Needs the views from onCreateView to be looked up first, because every one is used without a
	 * null check. Running it again for a new document resets the visibility of each section, so it
	 * can be called more than once.
	 */
	private void populateViews() {
		if (document != null) {
			// if not in offline mode don't show the downloaded label
			if(!offLineMode) {
				downloadedContainer.setVisibility(View.GONE);
			}
			else {
				downloadedContainer.setVisibility(View.VISIBLE);
				// A stored date produces text such as "Last download : <formatted date>" with the
				// "Download again" label. A null date gives "Not Downloaded" with "Download"
				// instead.
				if(lastDownloaded != null) {
					downloadedDateLabel.setText(String.format("%s : %s", Translator.getInstance().translate("57280",
							"Last download"),
							Utilities.formatDate(new DateTime(lastDownloaded))));
					downloadedImage.setBackgroundResource(R.drawable.ic_download_circle);
					downloadNowLabel.setText(Translator.getInstance().translate("42510","Download again"));
				}
				else {
					downloadedDateLabel.setText(Translator.getInstance().translate("42509",
							"Not Downloaded"));
					downloadedImage.setBackgroundResource(R.drawable.ic_download);
					downloadNowLabel.setText(Translator.getInstance().translate("32572","Download"));
				}
				downloadedContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Download taps are ignored until setDownloadButtonListener has supplied a
						// listener.
						if(downloadButtonListener != null) {
							downloadButtonListener.onDownloadRequested();
						}
					}
				});
			}
			descriptionLabel.setText(document.getSubject());
			typeLabel.setText(document.getTypeName());
			// The icon is shown only for email documents.
			documentIcon.setVisibility(document.isEmail() ? View.VISIBLE : View.GONE);
			createdNameLabel.setText(document.getCreatorName());
			String createdOn = String.format("%s %s", Translator.getInstance().translate("17864", "created"),
					Utilities.formatDateAndTime(document.getCreatedDate()));
			createdDateLabel.setText(createdOn);
			modifiedNameLabel.setText(document.getModifierName());
			String modifiedOn = String.format("%s %s", Translator.getInstance().translate("31394", "Modified"),
					Utilities.formatDateAndTime(document.getModifiedDate()));
			modifiedDateLabel.setText(modifiedOn);

			ImageLoader imageLoader = new ImageLoader(getActivity());
			// The creator and modifier IDs must be decimal integer strings. Integer.parseInt
			// throws NumberFormatException for any other value, including null.
			imageLoader.displayEmployeeImage(Integer.parseInt(document.getCreator()), creatorImage);
			imageLoader.displayEmployeeImage(Integer.parseInt(document.getModifier()), editorImage);

			//Related section
			relatedHeader.setText(Translator.getInstance().translate("10139", "Related"));
			// Both sections are hidden first so that, on a repopulate, a section left over from an
			// earlier document does not stay visible. Each is shown again below only if its ID is
			// non-null.
			accountContainer.setVisibility(View.GONE);
			contactContainer.setVisibility(View.GONE);
			// The "Related" header is shown if at least one of the account ID and the contact ID
			// is non-null.
			relatedHeader.setVisibility(document.getAssociateID() != null || document.getAccountContactID() != null ? View.VISIBLE : View.GONE);
			if (document.getAssociateID() != null) {
				accountContainer.setVisibility(View.VISIBLE);
				accountHeader.setText(Translator.getInstance().translate("8", "Account"));
				accountLabel.setText(document.getAssociateName());
				imageLoader.displayTwitterImage(document.getAssociateID(), null, accountIcon);
			}
			if (document.getAccountContactID() != null) {
				contactContainer.setVisibility(View.VISIBLE);
				contactHeader.setText(Translator.getInstance().translate("19654", "Contact"));
				contactLabel.setText(document.getAccountContactName());
				imageLoader.displayTwitterImageAlt(document.getAccountContactID(), null, contactIcon);
			}

			//footer
			idHeader.setText(Translator.getInstance().translate("29273", "Document Id"));
			idLabel.setText(document.getHID());

			//set on click listeners for creator and modifier
			if (Utilities.isSelectableType(2)) {
				creatorContainer.setOnClickListener(new OnPersonClickListener(document.getCreator(), "CreatorTapped"));
				editorContainer.setOnClickListener(new OnPersonClickListener(document.getModifier(), "ModifierTapped"));
			}
			if (Utilities.isSelectableType(0))
				accountContainer.setOnClickListener(associateClickListener);
			if (Utilities.isSelectableType(1))
				contactContainer.setOnClickListener(accountContactClickListener);

			// onCreateView leaves cardView at alpha 0. This animator is applied to the card each
			// time the views are populated.
			Animator fadeOut = AnimatorInflater.loadAnimator(getActivity(),R.animator.fadein);
			fadeOut.setTarget(cardView);
			fadeOut.start();
		}
	}

	public void setDocument(Document document) {
		this.document = document;
		// Without a view, the document is only stored, and onStart fills the views later.
		if(viewExists) {
			populateViews();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the name is in place before any later lifecycle call.
		this.sourceName = "DocumentCard";
		super.onCreate(savedInstanceState);
		viewExists = false;
		if(savedInstanceState != null) {
			// Takes effect only when the fragment instance still holds an inflated cardView. For a
			// newly created instance cardView is null, so viewExists stays false.
			viewExists = savedInstanceState.getBoolean("ViewExists") && cardView != null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied
		// against the container. Alpha 0 hides the card until populateViews runs its animator.
		cardView = inflater.inflate(R.layout.card_documentinfo, null);
		cardView.setAlpha(0f);
		descriptionLabel = (TextView)cardView.findViewById(R.id.descriptionLabel);
		documentIcon = (ImageView)cardView.findViewById(R.id.icon_isdocument);
		typeLabel = (TextView)cardView.findViewById(R.id.typeLabel);
		createdNameLabel = (TextView)cardView.findViewById(R.id.createdNameLabel);
		createdDateLabel = (TextView)cardView.findViewById(R.id.createdDateLabel);
		modifiedNameLabel = (TextView)cardView.findViewById(R.id.modifiedNameLabel);
		modifiedDateLabel = (TextView)cardView.findViewById(R.id.modifiefDateLabel);
		downloadedContainer = cardView.findViewById(R.id.containerDownloaded);
		downloadedImage = (ImageView)cardView.findViewById(R.id.containerImgDownloaded);
		downloadedDateLabel = (TextView)cardView.findViewById(R.id.downloadedDateLabel);
		downloadNowLabel = (TextView)cardView.findViewById(R.id.downloadNowLabel);
		relatedHeader = (TextView)cardView.findViewById(R.id.headerRelated);
		accountContainer = cardView.findViewById(R.id.containerAccount);
		accountHeader = (TextView)cardView.findViewById(R.id.accountHeader);
		accountLabel = (TextView)cardView.findViewById(R.id.accountLabel);
		accountIcon = (ImageView)cardView.findViewById(R.id.icon_account);
		contactContainer = cardView.findViewById(R.id.containerContact);
		contactHeader = (TextView)cardView.findViewById(R.id.contactHeader);
		contactLabel = (TextView)cardView.findViewById(R.id.contactLabel);
		contactIcon = (ImageView)cardView.findViewById(R.id.icon_contact);
		creatorContainer = (LinearLayout)cardView.findViewById(R.id.containerCreator);
		editorContainer = (LinearLayout)cardView.findViewById(R.id.containerEditor);
		idHeader = (TextView)cardView.findViewById(R.id.idHeader);
		idLabel = (TextView)cardView.findViewById(R.id.idLabel);
		creatorImage = (ImageView)cardView.findViewById(R.id.imgCreator);
		editorImage = (ImageView)cardView.findViewById(R.id.imgEditor);
		viewExists = true;
		return cardView;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super so that setDocument stops filling views that are being torn down.
		viewExists = false;
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Always saves true. onCreate also checks cardView before it trusts this flag.
		outState.putBoolean("ViewExists", true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs every time the fragment starts, so the card is refilled from the stored document
		// and flags after each return to the foreground.
		populateViews();
	}

	public void setDownloadButtonListener(DownloadButtonListener listener) {
		this.downloadButtonListener = listener;
	}

	/**
	 * Not applied to the views until the next populateViews.
	 */
	public void setLastDownloaded(Date lastDownloaded) {
		this.lastDownloaded = lastDownloaded;
	}

	/**
	 * True shows the download row and false hides it; either way it takes effect only at the next
	 * populateViews.
	 */
	public void setOffLineMode(boolean offLineMode) {
		this.offLineMode = offLineMode;
	}

	/**
	 * Called when the user taps the download row in offline mode.
	 */
	public interface DownloadButtonListener {
		public void onDownloadRequested();
	}
}
