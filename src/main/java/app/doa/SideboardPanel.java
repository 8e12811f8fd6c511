/*
 * Builds a slide-in side panel: a vertical toolbar of icon buttons on the left and a scrollable
 * list of item buttons beside it, both inside contentTable. The constructor sizes the panel and
 * calls buildUi, which creates the fonts, the toolbar buttons and the list's ScrollPane, then
 * calls layoutToolbar. populateSideboard later fills the list from a sound folder. Toolbar taps
 * and list selections go to the SideboardListener, and setters such as setDarkMode and
 * setAutoScroll push the resulting state back into the buttons. The list click handler and
 * populateSideboard share the selection fields selectedItem, selectedIndex and checkedIndex.
 */
package app.doa;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;

import java.util.HashMap;

import actors.BackgroundLayer;
import ui.MessagePanel;
import com.badlogic.gdx.audio.Sound;
import util.Easing;
import core.GameContext;
import util.AssetKeys;
import util.ColorUtil;

public class SideboardPanel extends BackgroundLayer {

    private final Sound clickSound;


	private Array tempItems = new Array();

	/**
	 * Rebuilds the list for one category folder. key is appended to getSoundFolder(), so it
	 * carries its own slashes, as the ListCategory paths do. Each subfolder becomes one button
	 * labelled with its formatted name. For every child of the folder, the sound files inside it
	 * are also recorded in buttonsByName.
	 */
	public void populateSideboard(String key){
		System.out.println("addListToSideboard222: "+key);

		// Hapus list lama
		listItems.clear();
		itemButtons.clear();
		buttonGroup.clear();
		// Both selection trackers go back to the first row. As a result, tapping row 0 right after
		// a rebuild does not notify the listener, because index equals selectedItem.
		selectedItem = 0;
		selectedIndex = 0;
		buttonsByName.clear();
		listTable.clearChildren();

		FileHandle folder = Gdx.files.internal(mainScreen.getSoundFolder() + key);

		if (folder.exists()) {
			for (FileHandle item : folder.list()) {
				System.out.println("uiui0: " + item.name());
				// Jika direktori, tambahkan ke daftar
				if (item.isDirectory()) {
					// listItems holds formatted names, while buttonsByName is keyed by the raw
					// item.name(). Lookups through getButtonsFor must therefore use the raw folder
					// name.
					listItems.add(GameContext.util.formatName(item.name()));
				}

				// Jika direktori memiliki file di dalamnya
				String dynamicPath = mainScreen.getSoundFolder() + key + item.name();
				// This runs for every child, not only directories. A plain file normally lists no
				// children, so it ends up mapped to an empty entries array.
				FileHandle directory = Gdx.files.internal(dynamicPath);

				if (directory.exists()) {
					Array<String> entries = new Array<String>();

					for (FileHandle file : directory.list()) {
						// FileHandle.extension() returns the text without a dot, so the dot is
						// stripped from the configured extension before comparing,
						// case-insensitively. For example, a configured ".ogg" matches "a.OGG".
						if (file.extension().equalsIgnoreCase(mainScreen.getSoundExtension().replace(".", ""))) {
							entries.add(file.nameWithoutExtension());
							System.out.println("0s0f" + file.nameWithoutExtension() + "#" + (float)  GameContext.util.readNumber(file));
						}
					}
					Sort.instance().sort(entries);
					// listItems is re-sorted on every pass, so it is fully sorted once the last
					// child has been handled.
					Sort.instance().sort(listItems);
					for (int i = 0; i < entries.size; i++) {
						System.out.println("entries: " + entries.get(i));
					}

					buttonsByName.put(item.name(), entries);
				}
			}
		}

		// For the PELAJARAN_AGAMA_ISLAM category, the first sorted entry is moved to the end, so
		// [A, B, C] becomes [B, C, A]. removeIndex(0) throws if the folder held no subdirectories.
		if(key.equalsIgnoreCase(ListCategory.PELAJARAN_AGAMA_ISLAM.getPath())){
			String val = listItems.removeIndex(0);
			listItems.add(val);
		}

		// Tambahkan tombol ke listTable
		for (int i = 0; i < listItems.size; i++) {
			TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
			buttonStyle.font = mainScreen.isSmallScreen() ? fontMedium : fontLarge;
			// The colours cycle through the two parallel drawable arrays by row. Row 9 gets 9 % 7
			// = 2, which is "sideboardGreen" when unchecked and "sideboardGreenChecked" when
			// checked.
			buttonStyle.up = mainScreen.getSkin().getDrawable(uncheckedDrawables[i % uncheckedDrawables.length]);
			buttonStyle.checked = mainScreen.getSkin().getDrawable(checkedDrawables[i % checkedDrawables.length]);
			buttonStyle.checkedFontColor = Color.YELLOW;

			// Format teks tombol
			String label = listItems.get(i);
			label = label.replace("_"," ");



			// Underscores become spaces and the text is lower-cased before
			// GameContext.util.toDisplayText formats it for display.
			itemButtons.add(new TextButton(GameContext.util.toDisplayText(label.toLowerCase()), buttonStyle));
			itemButtons.peek().getLabel().setAlignment(Align.left);
			itemButtons.peek().getLabel().setWrap(true);
			itemButtons.peek().getLabelCell().padLeft(10f);
			itemButtons.peek().getLabelCell().padTop(5f);
			itemButtons.peek().getLabelCell().padBottom(5f);

			// Tambahkan listener
			int index = i;
			// buttonGroup lets only one row be checked. This listener decides whether a tap is
			// kept or undone by re-checking an earlier row.
			itemButtons.peek().addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Update selected index
					checkedIndex = buttonGroup.getCheckedIndex();
					// Lanjutkan dengan pemrosesan touchDown bawaan
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button){
					super.touchUp(event, x, y, pointer, button);

					// Periksa apakah listScroll sedang dalam mode panning
					if (listScroll.isPanning()) {
						// A drag on the scroll pane ends with a touchUp on a row. Re-checking the
						// last accepted row undoes the toggle the tap caused.
						itemButtons.get(selectedIndex).setChecked(true);
						return; // Abaikan touchUp jika sedang panning
					}

					// Without premium, only rows 0 to 3 respond. For example, tapping row 4 shows
					// the prompt and restores the row that was checked at touchDown.
					if (!premiumUnlocked && index > 3) {
						listener.showPremiumPrompt("premium123 " + index);
						itemButtons.get(checkedIndex).setChecked(true);
						return;
					}

					// Proses klik normal jika tidak sedang panning
					if (!listener.isActionAllowed()) {
						System.out.println("action not allowed");
						itemButtons.get(selectedIndex).setChecked(true);
						return;
					}

					// Tapping the row that is already selected does nothing further. A new row
					// notifies the listener with its formatted name, records the row and plays the
					// click sound if it loaded.
					if (index != selectedItem) {
						listener.onItemSelected(listItems.get(index));

						selectedItem = index;
						selectedIndex = buttonGroup.getCheckedIndex();
						if (clickSound != null) clickSound.play();
					}

				}

			});

			// Tambahkan ke listTable dan buttonGroup
			buttonGroup.add(itemButtons.peek());
			// The row width subtracts 20 and the side padding from the table width. If the table
			// is still the 240 set in buildUi and the side padding is 10, each row is 210 wide.
			listTable.add(itemButtons.peek())
					.left()
					.padLeft(6)
					.width(listTable.getWidth() - 20 - mainScreen.getSidePadding())
					.fillX()
					.row();

		}

		System.out.println("tableSidebar getChildren: " + listTable.getChildren().size);
	}

	/**
	 * Read once from the premium store in buildUi. It gates every row above index 3.
	 */
	private boolean premiumUnlocked = false;

	/**
	 * Width of the panel. It sets the minimum x while dragging and the distance the close slide
	 * travels.
	 */
	private int panelWidth = 300;

	private GameContext mainScreen;

	private Array<String> listItems = new Array<String>();
	private MessagePanel listTable;
	private ScrollPane listScroll;
	private ScrollPane.ScrollPaneStyle scrollStyle;
	private ButtonGroup buttonGroup;
	private MessagePanel scrollHolder;

	private TextButton infoButton;

	private ImageButton closeButton, moveButton, latinButton, descriptionButton, autoScrollButton, darkModeButton;

	private int maxWidth = 300;
	private BitmapFont fontMedium, fontInfo;
	private BitmapFont fontSmall;
	private BitmapFont fontLarge;

	public boolean darkMode = false;
	public boolean autoScroll = false;
	public boolean descriptionVisible = false;
	public boolean latinVisible = false;


	public boolean expanded = false;

	private Image colorBox;
	private Image infoImage;

	private MessagePanel toolbarTable;
	private final MessagePanel contentTable;
	private SideboardListener listener;

	private int sideboardMode;
	/**
	 * Row index of the last accepted selection as reported by buttonGroup. A rejected tap
	 * re-checks this row.
	 */
	private int selectedIndex = 0;
	public Array<TextButton> itemButtons = new Array<TextButton>();
	/**
	 * Maps a raw subfolder name to a sorted Array of the sound file names inside it, without
	 * extensions.
	 */
	HashMap buttonsByName = new HashMap();


	/**
	 * Category subpaths under the sound folder. The leading and trailing slashes let them be
	 * appended directly to getSoundFolder() in populateSideboard.
	 */
	public enum ListCategory {
		SURAT_PENDEK("/suratpendek/"),
		PELAJARAN_AGAMA_ISLAM("/pelajaranAgamaIslam/"),
		DOA_PENDEK("/doadoa/");

		private final String path;

		ListCategory(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}

	/**
	 * Position in listItems of the current selection. A tap on this same index is ignored.
	 */
	public int selectedItem = 0;

	/**
	 * This array and checkedDrawables are parallel, and both have seven entries. Row i uses index
	 * i % 7 in each.
	 */
	public String[] uncheckedDrawables = {
			"sideboardRed",
			"sideboardOrange",
			"sideboardGreen",
			"sideboardCyan",
			"sideboardBlue",
			"sideboardPurple",
			"sideboardPink"
	};

	public String[] checkedDrawables = {
			"sideboardRedChecked",
			"sideboardOrangeChecked",
			"sideboardGreenChecked",
			"sideboardCyanChecked",
			"sideboardBlueChecked",
			"sideboardPurpleChecked",
			"sideboardPinkChecked"
	};

	/**
	 * Checked row captured at touchDown, restored when a premium-locked row is tapped.
	 */
	private int checkedIndex = 0;

	private ImageButton.ImageButtonStyle orangeStyle;

    public SideboardPanel(final GameContext mainScreen, int width, final SideboardListener listener, boolean darkMode, boolean autoScroll, boolean latinVisible, boolean descriptionVisible) {
        this.mainScreen = mainScreen;
        this.panelWidth = width;
        this.listener = listener;
        this.darkMode = darkMode;
        this.autoScroll = autoScroll;
        this.latinVisible = latinVisible;
        this.descriptionVisible = descriptionVisible;

        // contentTable must exist before buildUi, which adds the toolbar and scroll pane to it and
        // attaches it to this group.
        contentTable = new MessagePanel();
        // The size is set before buildUi because layoutToolbar splits getHeight() between the
        // toolbar sections.
        setSize(width, mainScreen.getScreenHeight());
        contentTable.setSize(width, mainScreen.getScreenHeight());
        
        // The click sound is taken from the asset manager, so it must already be loaded under
        // AssetKeys.CLICK_SOUND.
        clickSound = mainScreen.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);

        buildUi();
    }

	/**
	 * Returns the sorted sound names stored for a raw subfolder name, or null if populateSideboard
	 * never saw that name.
	 */
	public Array getButtonsFor(String menuTitle) {
		return (Array)buttonsByName.get(menuTitle);
	}


	/**
	 * This only syncs the flag and the button's checked state. setChecked fires a change event,
	 * not a click, so the toggle's touchUp listener is not called again.
	 */
	public void setAutoScroll(boolean autoScroll) {
		System.out.println("setAutoscroll: "+autoScroll);
		this.autoScroll = autoScroll;
		if(autoScroll)
			autoScrollButton.setChecked(true);
		else
			autoScrollButton.setChecked(false);
	}


	/**
	 * Swaps the toolbar drawable and re-tints a fresh white content background to either the dark
	 * or the light colour. It also keeps the toggle's checked state in step without re-calling the
	 * listener.
	 */
	public void setDarkMode(boolean darkMode) {

		this.darkMode = darkMode;
		System.out.println("setDarkmod575e: "+darkMode);
		if(darkMode) {

			toolbarTable.setBackground(mainScreen.getSkin().getDrawable("toolbarMathTableDarkMode"));
			contentTable.background(mainScreen.getSkin().newDrawable("boxWhite"));
			contentTable.setColor(Color.valueOf("272a35"));
			darkModeButton.setChecked(darkMode);

		}else {
			toolbarTable.setBackground(mainScreen.getSkin().getDrawable("toolbarMathTable"));
			contentTable.background(mainScreen.getSkin().newDrawable("boxWhite"));
			contentTable.setColor(Color.valueOf("e29364"));
			darkModeButton.setChecked(darkMode);
		}
	}

	/**
	 * This stores the flag only and does not re-run layoutToolbar.
	 */
	public void setDescriptionVisible(boolean descriptionVisible) {

		this.descriptionVisible = descriptionVisible;

	}

	/**
	 * This resizes the group only. The list cell width set in buildUi keeps the old panelWidth.
	 */
	public void setPanelWidth(int width){
		this.panelWidth = width;
        setWidth(width);
	}

	/**
	 * Builds every widget once. buildUi ends by calling layoutToolbar, which needs moveButton and
	 * the other toolbar buttons to exist first.
	 */
	public void buildUi() {
		toolbarTable = new MessagePanel();


		toolbarTable.setBackground(mainScreen.getSkin().getDrawable("toolbarMathTable"));

		toolbarTable.setWidth(56);
		toolbarTable.top();
		fontMedium = GameContext.util.createFont(17, ColorUtil.LIST_FONT);
		fontLarge = GameContext.util.createFont(20, ColorUtil.LIST_FONT);
		fontSmall = GameContext.util.createFont(14, ColorUtil.INFO_FONT);
		fontInfo = GameContext.util.createFont(18, ColorUtil.INFO_FONT);

		colorBox = new Image(mainScreen.getSkin().getRegion("boxWhite"));
		colorBox.setColor(Color.valueOf("119639"));

		// When sideboardMode is 0, the info tooltip shows getInfoValue(). Otherwise it shows 0.
		sideboardMode = mainScreen.getSideboardMode();

		ImageButton.ImageButtonStyle moveButtonStyle = new ImageButton.ImageButtonStyle();
		moveButtonStyle.imageUp = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "moveMathTable" : "moveMathTableBig");
		moveButtonStyle.imageDown = mainScreen.getSkin().getDrawable(!mainScreen.isSmallScreen() ? "moveMathTableBigDown" : "moveMathTable");

		moveButton = new ImageButton(moveButtonStyle);
		moveButton.setOrigin(Align.center);
		moveButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				// Darkens colorBox while the move button is held, and touchUp restores the
				// original tint.
				colorBox.setColor(Color.valueOf("085c21"));
				listener.onMoveStart(moveButton);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				// x is the drag offset in the move button's coordinates, so the whole panel
				// follows the finger horizontally. The left edge is clamped at screen width minus
				// panelWidth, so on a 1280-wide screen with a 300-wide panel, x never drops below
				// 980. There is no clamp to the right.
				setPosition(getX() + x, getY());
				if (getX() < mainScreen.getScreenWidth() - panelWidth) setX(mainScreen.getScreenWidth() - panelWidth);
				listener.onMoveDragged();
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				colorBox.setColor(Color.valueOf("119639"));

			}
		});

		ImageButton.ImageButtonStyle closeButtonStyle = new ImageButton.ImageButtonStyle();
		closeButtonStyle.imageUp = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "closeMathTable" : "closeMathTableBig");
		closeButtonStyle.imageDown = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "closeMathTableChecked" : "closeMathTableBigChecked");

		closeButton = new ImageButton(closeButtonStyle);
		closeButton.setOrigin(Align.center);
		closeButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				if(clickSound!=null)
					clickSound.play();
				listener.onCloseClicked(closeButton);

				// Slides the panel right by panelWidth + 20 over 0.6 seconds, for example 320
				// pixels for a 300-wide panel, so it ends fully past its own width.
				addAction(Actions.sequence(
						Actions.moveBy(panelWidth + 20, 0f, 0.6f, Easing.closeSlide),
						Actions.run(new Runnable() {
							@Override
							public void run() {

							}
						})
				));
			}
		});

		ImageButton.ImageButtonStyle darkModeButtonStyle = new ImageButton.ImageButtonStyle();
		darkModeButtonStyle.imageUp = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "darkModeSidebarButton" : "darkModeSidebarButtonBig");
		darkModeButtonStyle.imageChecked = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "darkModeSidebarButtonChecked" : "darkModeSidebarButtonBigChecked");

		darkModeButton = new ImageButton(darkModeButtonStyle);
		darkModeButton.setOrigin(Align.center);
		darkModeButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				listener.onDarkModeToggled(darkModeButton);
			}
		});
		// The starting checked state comes from the constructor flags. Later changes arrive only
		// through the setters and listener callbacks.
		if (darkMode) {
			darkModeButton.setChecked(true);
		}

		// Initialize the autoscroll button
		ImageButton.ImageButtonStyle autoScrollButtonStyle = new ImageButton.ImageButtonStyle();
		autoScrollButtonStyle.imageUp = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "autoScrollONSidebarButton" : "autoScrollONSidebarButtonBig");
		autoScrollButtonStyle.imageChecked = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "autoScrollONSidebarButtonChecked" : "autoScrollONSidebarButtonBigChecked");

		autoScrollButton = new ImageButton(autoScrollButtonStyle);
		autoScrollButton.setOrigin(Align.center);
		autoScrollButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				listener.onAutoScrollToggled(autoScrollButton);
			}
		});
		if (autoScroll) {
			autoScrollButton.setChecked(true);
		}


		// Initialize the latin button
		ImageButton.ImageButtonStyle latinButtonStyle = new ImageButton.ImageButtonStyle();
		latinButtonStyle.imageUp = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "showHideLatinUp" : "showHideLatinUpBig");
		latinButtonStyle.imageChecked = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "showHideLatinCheckedBig" : "showHideLatinBigChecked");

		latinButton = new ImageButton(latinButtonStyle);
		latinButton.setOrigin(Align.center);
		latinButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				listener.onLatinToggled(latinButton);
			}
		});
		if (latinVisible) {
			latinButton.setChecked(true);
		}

		ImageButton.ImageButtonStyle descriptionButtonStyle = new ImageButton.ImageButtonStyle();
		descriptionButtonStyle.imageUp = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "descriptionSideboardButton" : "descriptionSideboardButtonBig");
		descriptionButtonStyle.imageChecked = mainScreen.getSkin().getDrawable(mainScreen.isSmallScreen() ? "descriptionSideboardButtonChecked" : "descriptionSideboardButtonBigChecked");

		descriptionButton = new ImageButton(descriptionButtonStyle);
		descriptionButton.setOrigin(Align.center);
		descriptionButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				listener.onDescriptionToggled(descriptionButton);
			}
		});
		if (descriptionVisible) {
			descriptionButton.setChecked(true);
		}

		// Initialize the info button
		infoImage = new Image(mainScreen.getSkin().getRegion("infoMathTableToolbar"));
		infoImage.setOrigin(Align.center);
		infoImage.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				if(clickSound!=null)
					clickSound.play();

				// The icon snaps to 90% and eases back to full size over 0.3 seconds, then the
				// tooltip animation starts.
				infoImage.addAction(
						Actions.sequence(
								Actions.scaleTo(0.9f, 0.9f),
								Actions.scaleTo(1, 1, 0.3f, Easing.scaleBack),
								Actions.run(new Runnable() {
									@Override
									public void run() {

										// Clearing any running actions means repeated taps restart
										// the tooltip from its start position instead of stacking
										// moves.
										infoButton.clearActions();
										// Gerakkan menu yang muncul ke atas dan sembunyikan secara bertahap
										infoButton.addAction(Actions.sequence(
												// Pindahkan ke posisi awal
												Actions.moveTo(contentTable.getX() + toolbarTable.getWidth() - 16, 20f),
												Actions.fadeIn(0f),
												Actions.delay(3f),
												Actions.parallel(
														Actions.moveBy(0, 100f, 2f, Easing.floatAway),
														Actions.fadeOut(2f, Easing.floatAway)
												)
										));
									}
								})
						)
				);
			}
		});

		// Initialize the info tooltip
		TextButton.TextButtonStyle infoButtonStyle = new TextButton.TextButtonStyle();
		infoButtonStyle.font = GameContext.util.createFont(mainScreen.isSmallScreen() ? 14 : 18, ColorUtil.INFO_FONT);
		infoButtonStyle.up = mainScreen.getSkin().getDrawable("tooltips");
		infoButtonStyle.fontColor = Color.BLACK;

		infoButton = new TextButton( mainScreen.getBundle().format("mathSideboardInfo", sideboardMode==0 ? mainScreen.getInfoValue() : 0), infoButtonStyle);
		infoButton.setPosition(contentTable.getX(), contentTable.getHeight() + 10);

		infoButton.setColor(Color.valueOf("fdf064"));
		// The tooltip ignores touches, so taps pass through to whatever lies beneath it.
		infoButton.setTouchable(Touchable.disabled);

		ImageButton.ImageButtonStyle listButtonStyle = new ImageButton.ImageButtonStyle();
		listButtonStyle.imageUp = mainScreen.getSkin().getDrawable("orangeMathTableToolbar");
		listButtonStyle.imageDisabled = mainScreen.getSkin().getDrawable("ballMathTableToolbar");

		listTable = new MessagePanel();

		listTable.left();
		listTable.top();

		listTable.padTop(20);
		listTable.padBottom(20);
		listTable.setWidth(240);

		buttonGroup = new ButtonGroup<TextButton>();

		scrollStyle = new ScrollPane.ScrollPaneStyle();
		scrollStyle.hScroll = mainScreen.getSkin().getDrawable("blank");
		scrollStyle.hScrollKnob = mainScreen.getSkin().getDrawable("blank");
		scrollStyle.vScroll = mainScreen.getSkin().getDrawable("knob");
		scrollStyle.vScrollKnob = mainScreen.getSkin().getDrawable("default-rect");

		// Create ScrollPane and add content
		listScroll = new ScrollPane(listTable, scrollStyle);
		// Flick scrolling together with setCancelTouchFocus(false) lets list rows receive touchUp
		// after a drag. This is why populateSideboard checks isPanning().
		listScroll.setFlickScroll(true); // Aktifkan flick scroll
		listScroll.setCancelTouchFocus(false); // Biarkan konten tetap menerima event
		listScroll.setSmoothScrolling(true); // Aktifkan smooth scrolling
		listScroll.setFadeScrollBars(true); // Scrollbar otomatis memudar saat tidak digunakan
		listScroll.setScrollBarPositions(false, true); // Scrollbar hanya di sisi kanan
		listScroll.setVariableSizeKnobs(false); // Knob scrollbar tetap ukuran
		listScroll.getStyle().vScrollKnob = mainScreen.getSkin().getDrawable("knobBook");
		listScroll.getStyle().vScroll = mainScreen.getSkin().getDrawable("default-rectb");

		scrollHolder = new MessagePanel();
		scrollHolder.add(listScroll);

		// contentTable holds two cells in one row: the toolbar, 60 or 70 wide, and the scroll
		// pane, panelWidth wide. Both cells are as tall as the screen.
		contentTable.add(toolbarTable).width(mainScreen.isSmallScreen() ? 60 : 70).height(mainScreen.getScreenHeight()).fillX().left();
		contentTable.add(listScroll).height(mainScreen.getScreenHeight()).padLeft(0).width(panelWidth).left();
		contentTable.background(mainScreen.getSkin().getDrawable("boxWhite"));
		contentTable.setColor(Color.valueOf("a4b6f1"));

		orangeStyle = new ImageButton.ImageButtonStyle();
		orangeStyle.imageUp = mainScreen.getSkin().getDrawable("orangMathTable");
		orangeStyle.imageDisabled = mainScreen.getSkin().getDrawable("ballMathTable");
		// The premium state is read only here. A purchase made while the panel exists does not
		// unlock rows.
		premiumUnlocked = mainScreen.getPremium().isUnlocked(mainScreen.getPremiumKey());

		addActor(contentTable);

		toolbarTable.addAction(Actions.sequence(
				Actions.delay( 1f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
					}
				})
		));
		layoutToolbar();
	}

	/**
	 * Disposes the four fonts created in buildUi. The font made for the info tooltip style is not
	 * among them.
	 */
	public void dispose(){
		fontMedium.dispose();
		fontLarge.dispose();
		fontSmall.dispose();
		fontInfo.dispose();
	}

	/**
	 * Re-announces the first list entry to the listener. populateSideboard must have added at
	 * least one item, because get(0) throws on an empty Array.
	 */
	public void reset() {

		System.out.println("listItems.get(0): "+listItems.get(0));
		listener.onItemSelected(listItems.get(0));

	}

	/**
	 * Splits the toolbar into three stacked rows. The top and bottom rows each take half of the
	 * height left after the move button, so a 720-high panel with an 80-high move button gives 320
	 * each. Each toggle is placed only if its flag is true when this runs.
	 */
	public void layoutToolbar(){

		int padBottom = mainScreen.isSmallScreen() ? 20 : 25; // Default padding

// Inisialisasi tabel untuk bagian atas
		MessagePanel topTable = new MessagePanel();
		// getHeight() is the screen height set by the constructor before buildUi ran.
		topTable.setHeight((getHeight()-moveButton.getHeight())/2f);
		topTable.top(); // Atur semua elemen di atas

// Tambahkan tombol-tombol ke topTable dengan padding bawah
		topTable.add(closeButton).padBottom( padBottom).padTop( padBottom).row();
		if(darkMode)
			topTable.add(darkModeButton).padBottom(padBottom).row();
		if(autoScroll)
			topTable.add(autoScrollButton).padBottom( padBottom).row();

// Inisialisasi tabel untuk bagian tengah
		MessagePanel centerTable = new MessagePanel();
		centerTable.setHeight(moveButton.getHeight());
		centerTable.add(moveButton).center();

// Inisialisasi tabel untuk bagian bawah
		MessagePanel bottomTable = new MessagePanel();
		bottomTable.bottom(); // Atur semua elemen di bawah
		bottomTable.setHeight((getHeight()-moveButton.getHeight())/2f);
		bottomTable.padBottom(mainScreen.isSmallScreen()? 30 : 0);
// Tambahkan tombol-tombol ke bottomTable dengan padding bawah
		if (latinVisible)
			bottomTable.add(latinButton).bottom().padBottom( padBottom).row();
		if (descriptionVisible)
			bottomTable.add(descriptionButton).bottom().padBottom( padBottom).row();

// Tambahkan topTable, centerTable, dan bottomTable ke toolbarTable
		toolbarTable.add(topTable).top().height(topTable.getHeight()).right().padLeft(mainScreen.isSmallScreen() ? 2 : -4).padRight(mainScreen.isSmallScreen() ? 6 : 0).row();
		toolbarTable.add(centerTable).height(centerTable.getHeight()).center().right().padLeft(mainScreen.isSmallScreen() ? 2 : -4).padRight(mainScreen.isSmallScreen() ? 6 : 0).row(); // moveButton ada di tengah
		toolbarTable.add(bottomTable).height(bottomTable.getHeight()).bottom().right().padLeft(!mainScreen.isSmallScreen() ? -4 : 2).padRight(mainScreen.isSmallScreen() ? 6 : 0).row();
	}

}
