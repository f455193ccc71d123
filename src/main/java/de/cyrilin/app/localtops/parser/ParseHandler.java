/*
 * Turns the SAX events of a LocalTops XML response into beans collected on the inherited result
 * object. startElement and endElement share boolean section flags and "current" bean fields. A
 * list start tag raises its flag, and an item start tag creates a fresh bean from its attributes.
 * Child end tags then fill that bean from the buffered text, and the item end tag adds it to the
 * matching list on result. Tags such as name, theme, type or action recur in several sections, so
 * the flags decide which bean a tag belongs to; this depends on the parser calling both methods in
 * document order.
 */
package de.cyrilin.app.localtops.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parse handler to parse a given LocalTops XML Document
 * <p>
 * The values retrieved from the XML are collected in the handler's result.
 */
class ParseHandler extends ParserHandlerBase {

	// Internal values to work with.

	private boolean isTrackInterest = false;

	/**
	 * Raised by a themelist start tag and lowered by its end tag; while it is up, theme tags build
	 * Theme beans and name or image end tags fill the current one.
	 */
	private boolean isThemeList = false;
	private Theme theme = new Theme();

	private boolean isFuelList = false;
	private FuelType fuel = new FuelType();

	/**
	 * True between the registrationlist start and end tags; it also guards the end-tag handling of
	 * the four registration kinds below.
	 */
	private boolean isRegistrationList = false;
	/**
	 * The registration whose start tag was seen last; it is handed to the constructor of each
	 * record, theme, fuel station or cinema bean created inside it.
	 */
	private Registration registration = new Registration();

	/**
	 * endElement acts on only one of the four registration-kind flags, checked in the order
	 * record, theme, fuel station, cinema; each flag is lowered by the end tag of its own element.
	 */
	private boolean isRecordRegistration = false;
	private RecordRegistration recordRegistration = new RecordRegistration();

	private boolean isThemeRegistration = false;
	private ThemeRegistration themeRegistration = new ThemeRegistration();

	private boolean isFuelstationRegistration = false;
	private FuelStationRegistration fuelStationRegistration = new FuelStationRegistration();

	private boolean isCinemaRegistration = false;
	private CinemaRegistration cinemaRegistration = new CinemaRegistration();

	private boolean isTeaserList = false;
	/**
	 * Set by a teaser start tag inside a teaser list and cleared at its end; while it is up, child
	 * end tags fill the teaser and a teaserlist end tag is not acted on.
	 */
	private boolean isTeaser = false;
	private Teaser teaser = new Teaser();

	private boolean isRetargetingList = false;
	private boolean isRetargeting = false;
	private Retargeting retargeting = new Retargeting();

	private boolean isMessageList = false;
	private boolean isMessage = false;
	/**
	 * Raised by a publisher, theme or discount start tag inside a message; while raised, every
	 * start tag reads its name or type attribute again, and the matching end tag lowers it.
	 */
	private boolean isPublisher = false;
	private boolean isThemeInMessage = false;
	private boolean isDiscountMessage = false;
	private Message message = new Message();

	private boolean isCheckMessageList = false;
	/**
	 * Filled from the attributes of a message tag inside a messagechecklist; its count stays the
	 * raw attribute string.
	 */
	private MessageCount messageCount = new MessageCount();

	private boolean isLinkList = false;
	private Link link = new Link();

	private boolean isCinemaList = false;
	private Cinema cinema = new Cinema();

	private boolean isMovieList = false;
	private boolean isMovieFilters = false;
	private boolean isMovieFilterList = false;
	private Movie movie = new Movie();
	/**
	 * The filter type whose tag opened the list being filled; endElement compares against it to
	 * tell the end of that list from the end of a single filter.
	 */
	private MovieFilterType currentMovieFilterType;
	/**
	 * Holds one list per filter type, keyed by the constant whose name matched; a second tag of
	 * the same type puts a new list in place of the earlier one.
	 */
	private HashMap<MovieFilterType, List<MovieFilter>> movieFilters = new HashMap<>();
	private List<MovieFilter> currentFilterList = new ArrayList<>();
	private MovieFilter currentMoveFilter = new MovieFilter();

	private boolean isScheduleList = false;
	/**
	 * Raised by a schedule tag inside a cinema list; while it is up, movie tags become Schedule
	 * entries attached directly to the current cinema.
	 */
	private boolean isShortScheduleList = false;
	private Schedule schedule = new Schedule();

	/**
	 * SAX Handler method triggered whenever a tag start is found.
	 * <p>
	 * Parses an XML attributes and sets values to the according Bean.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Resetting the shared builder here means the text read in endElement is only what arrived
		// after the most recent start tag.
		listenToTextContent = true;
		textContentBuilder.setLength(0);

		// Tags claimed by the base class's response parsing, judged on the qualified name, stop
		// here, so none of the section checks below see them.
		if (parseResponse(qName, attributes)) {
			return;
		}

		// Registration

		if (localName.equalsIgnoreCase("registration")) {
			// Applies to every registration tag wherever it appears, so after a registration list
			// the result's id is the id of the last registration read.
			result.setRegistrationId(attributes.getValue("id"));
		}

		// The chain is exclusive, so one tag starts at most one of tracking, theme, fuel or
		// registration-list handling; a theme tag creates a Theme only while the theme list is
		// open, and otherwise falls through to the checks below.
		if (localName.equalsIgnoreCase("active")) {
			isTrackInterest = true;
		} else if (localName.equalsIgnoreCase("themelist")) {
			// The count comes from getPositiveInteger on the raw attribute; every list count below
			// is read the same way.
			result.getThemeList().count = getPositiveInteger(attributes.getValue("count"));
			isThemeList = true;
		} else if (localName.equalsIgnoreCase("theme") && isThemeList) {
			theme = new Theme();
			theme.id = attributes.getValue("id");
		} else if (localName.equalsIgnoreCase("fuellist")) {
			isFuelList = true;
		} else if (localName.equalsIgnoreCase("fueltype") && isFuelList) {
			fuel = new FuelType();
			fuel.id = attributes.getValue("id");
			fuel.minPrice = attributes.getValue("minprice");
			fuel.maxPrice = attributes.getValue("maxprice");
			fuel.parentType = attributes.getValue("type");
			fuel.sortingIndex = attributes.getValue("sortindex");
		} else if (localName.equalsIgnoreCase("registrationlist")) {
			isRegistrationList = true;
			result.getRegistrationList().count = getPositiveInteger(attributes.getValue("count"));
		}

		// Inside a registration list each child kind starts its own flagged bean tied to the
		// current registration, and a type tag only sets up the fuel of the fuel station
		// registration created last.
		if (isRegistrationList) {
			if (localName.equalsIgnoreCase("registration")) {
				registration = new Registration();
				registration.registrationId = attributes.getValue("id");
				registration.unreadMessages = getPositiveInteger(attributes.getValue("unreadMessages"));
			} else if (localName.equalsIgnoreCase("record")) {
				isRecordRegistration = true;
				recordRegistration = new RecordRegistration(registration);
				recordRegistration.recordId = attributes.getValue("id");
				recordRegistration.publisher = attributes.getValue("publisher");
			} else if (localName.equalsIgnoreCase("theme")) {
				isThemeRegistration = true;
				themeRegistration = new ThemeRegistration(registration);
				themeRegistration.themeId = attributes.getValue("id");
			} else if (localName.equalsIgnoreCase("fuelstation")) {
				isFuelstationRegistration = true;
				fuelStationRegistration = new FuelStationRegistration(registration);
				fuelStationRegistration.stationId = attributes.getValue("id");
			} else if (localName.equalsIgnoreCase("type")) {
				// Sets a new fuel bean on the fuel station registration created last; its type
				// text is filled in when the type end tag arrives while the fuel station flag is
				// up.
				fuelStationRegistration.fuel = new FuelType();
				fuelStationRegistration.fuel.name = attributes.getValue("name");
			} else if (localName.equalsIgnoreCase("cinema")) {
				isCinemaRegistration = true;
				cinemaRegistration = new CinemaRegistration(registration);
				cinemaRegistration.cinemaId = attributes.getValue("id");
			}
		} else if (localName.equalsIgnoreCase("teaserlist")) {
			// Being in an else branch, a teaserlist start tag is recognised only while no
			// registration list is open.
			isTeaserList = true;
			result.getTeaserList().count = getPositiveInteger(attributes.getValue("count"));
		}

		if (isTeaserList) {
			if (localName.equalsIgnoreCase("teaser")) {
				isTeaser = true;
				teaser = new Teaser();
				teaser.id = attributes.getValue("id");
				teaser.modified = attributes.getValue("modified");
			} else if (localName.equalsIgnoreCase("content")) {
				// TeaserContent receives the teaser's modified value as it stands now, so it
				// depends on the enclosing teaser start tag having set it.
				teaser.content = new TeaserContent(teaser.modified);
				teaser.content.setType(attributes.getValue("type"));
				teaser.content.onview = attributes.getValue("onview");
				teaser.content.onclick = attributes.getValue("onclick");
			} else if (localName.equalsIgnoreCase("action")) {
				teaser.action = new TeaserAction();
				teaser.action.setType(attributes.getValue("type"));
			} else if (localName.equalsIgnoreCase("name")) {
				// A name start tag passes only its hyphenation attribute; the plain name text is
				// stored separately at the name end tag.
				teaser.setNamePrehyphenated(attributes.getValue("hyphenation"));
			}
		} else if (localName.equalsIgnoreCase("retargetinglist")) {
			// Likewise, a retargetinglist start tag is recognised only while no teaser list is
			// open.
			isRetargetingList = true;
			result.getRegistrationList().count = getPositiveInteger(attributes.getValue("count"));
		}

		if (isRetargetingList) {
			if (localName.equalsIgnoreCase("retargeting")) {
				isRetargeting = true;
				retargeting = new Retargeting();
				retargeting.id = attributes.getValue("id");
				retargeting.modified = attributes.getValue("modified");
			} else if (localName.equalsIgnoreCase("action")) {
				// Retargeting actions reuse the teaser action type.
				retargeting.action = new TeaserAction();
				retargeting.action.setType(attributes.getValue("type"));
			}
		}

		if (localName.equalsIgnoreCase("messagelist")) {
			isMessageList = true;
			result.getMessageList().count = getPositiveInteger(attributes.getValue("count"));
			result.getMessageList().unreadCount = getPositiveInteger(attributes.getValue("unread"));
		}

		// A message inside a messagelist becomes a Message; isRead is true only for the exact,
		// case-sensitive string yes.
		if (isMessageList && localName.equalsIgnoreCase("message")) {
			message = new Message();
			message.id = attributes.getValue("id");
			message.isRead = attributes.getValue("read").equals("yes");
			message.provider = attributes.getValue("provider");
			isMessage = true;
		}

		// Because the flags stay up until the matching end tag, each nested start tag inside a
		// theme, publisher or discount element reads the attribute again; a nested tag without
		// that attribute sets the field to null, since Attributes.getValue returns null for a
		// missing name.
		if (isMessage) {
			if (localName.equalsIgnoreCase("theme"))
				isThemeInMessage = true;
			if (isThemeInMessage)
				message.themeName = attributes.getValue("name");

			if (localName.equalsIgnoreCase("publisher"))
				isPublisher = true;
			if (isPublisher)
				message.publisherName = attributes.getValue("name");

			if (localName.equalsIgnoreCase("discount"))
				isDiscountMessage = true;
			if (isDiscountMessage)
				message.discountType = attributes.getValue("type");
		}

		if (localName.equalsIgnoreCase("messagechecklist")) {
			isCheckMessageList = true;
			result.getMessageCheckList().count = getPositiveInteger(attributes.getValue("count"));
		}

		// Here a message tag carries publisher, record and count attributes, and all three are
		// stored as strings.
		if (isCheckMessageList && localName.equalsIgnoreCase("message")) {
			messageCount = new MessageCount();
			messageCount.publisher = attributes.getValue("publisher");
			messageCount.record_id = attributes.getValue("record");
			messageCount.count = attributes.getValue("count");
		}

		if (localName.equalsIgnoreCase("linklist")) {
			isLinkList = true;
			result.getLinkList().count = getPositiveInteger(attributes.getValue("count"));
		}

		if (isLinkList && localName.equalsIgnoreCase("link")) {
			link = new Link();
			link.id = attributes.getValue("id");
		}

		if (localName.equalsIgnoreCase("cinemalist")) {
			isCinemaList = true;
			result.getCinemaList().count = getPositiveInteger(attributes.getValue("count"));
		}

		// Inside a cinema list, a schedule tag creates no Schedule bean; it only switches on short
		// schedule mode for the movie tags that follow.
		if (isCinemaList) {
			if (localName.equalsIgnoreCase("cinema")) {
				cinema = new Cinema();
				cinema.id = attributes.getValue("id");
			} else if (localName.equalsIgnoreCase("schedule")) {
				isShortScheduleList = true;
			}
		}

		if (isShortScheduleList && localName.equalsIgnoreCase("movie")) {
			// This local Schedule hides the schedule field, so these entries go only to the
			// current cinema; attribute lookup uses the exact name, so the id here is read from ID
			// in upper case.
			Schedule schedule = new Schedule();
			schedule.id = attributes.getValue("ID");
			schedule.starttime = attributes.getValue("time");
			cinema.addSchedule(schedule);
		}

		if (localName.equalsIgnoreCase("filters")) {
			isMovieFilters = true;
		}

		// Each start tag inside filters is compared, ignoring case, with the toString of every
		// MovieFilterType; a match opens a new list for that type, and any other tag while a list
		// is open counts as a single filter entry.
		if (isMovieFilters) {
			for (MovieFilterType type : MovieFilterType.values()) {
				if (localName.equalsIgnoreCase(type.toString())) {
					isMovieFilterList = true;
					currentFilterList = new ArrayList<>();
					currentMovieFilterType = type;
					movieFilters.put(type, currentFilterList);
					break;
				}
			}

			// The name check keeps the type tag that has just opened the list from also being
			// added as a filter.
			if (isMovieFilterList
					&& !localName.equalsIgnoreCase(currentMovieFilterType.toString())) {
				currentMoveFilter = new MovieFilter();
				currentMoveFilter.setId(attributes.getValue("id"));
				currentMoveFilter.setCount(attributes.getValue("count"));
				// The filter is added at once, and only its text is filled in later by the next
				// end tag that is not the type's own.
				currentFilterList.add(currentMoveFilter);
			}
		}

		if (localName.equalsIgnoreCase("movielist")) {
			isMovieList = true;
			result.getMovieList().count = getPositiveInteger(attributes.getValue("count"));
			result.getMovieList().timestamp = attributes.getValue("timestamp");
		}

		if (isMovieList && localName.equalsIgnoreCase("movie")) {
			movie = new Movie();
			movie.id = attributes.getValue("id");
			// Numeric attributes pass through getPositiveInteger; isNew is true only when the new
			// attribute is exactly 1.
			movie.fsk = getPositiveInteger(attributes.getValue("fsk"));
			movie.length = getPositiveInteger(attributes.getValue("length"));
			movie.year = getPositiveInteger(attributes.getValue("year"));
			movie.premier = attributes.getValue("premier");
			movie.version = attributes.getValue("version");
			movie.isNew = attributes.getValue("new").equals("1");
		}

		if (localName.equalsIgnoreCase("schedulelist")) {
			isScheduleList = true;
			result.getScheduleList().count = getPositiveInteger(attributes.getValue("count"));
		}

		// Schedule tags in a schedulelist produce full Schedule beans, which are filled by the
		// name and starttime end tags.
		if (isScheduleList && localName.equalsIgnoreCase("schedule")) {
			schedule = new Schedule();
			schedule.id = attributes.getValue("id");
		}

	}

	/**
	 * SAX Handler method triggered whenever a content ends.
	 * <p>
	 * Reads {@link #textContentBuilder} and sets it, according to the elements name, to the bean
	 * value
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		listenToTextContent = false;
		// The text is read once before any branch, so every handler below sees the same string;
		// the builder is cleared at the end of this method, so a parent's end tag gets no text
		// from its children.
		String content = textContentBuilder.toString();

		// The first end tag after an active start tag sets the value: exactly 0 turns tracking
		// interest off, and any other text, including empty text, turns it on.
		if (isTrackInterest) {
			if (content.equals("0"))
				result.setTrackInterested(false);
			else
				result.setTrackInterested(true);
			isTrackInterest = false;
		}

		if (isThemeList) {
			if (localName.equalsIgnoreCase("name")) {
				theme.name = content;
			} else if (localName.equalsIgnoreCase("image")) {
				theme.image = content;
			} else if (localName.equalsIgnoreCase("theme")) {
				// The bean is added only at its end tag, and the next theme start creates a fresh
				// one, so the added object is not filled again.
				result.getThemeList().addTheme(theme);
			} else if (localName.equalsIgnoreCase("themelist")) {
				isThemeList = false;
			}
		}

		if (isFuelList) {
			if (localName.equalsIgnoreCase("name")) {
				fuel.name = content;
			} else if (localName.equalsIgnoreCase("type")) {
				fuel.type = content;
			} else if (localName.equalsIgnoreCase("fueltype")) {
				result.getFuelList().add(fuel);
			} else if (localName.equalsIgnoreCase("fuellist")) {
				isFuelList = false;
			}
		}

		// The four kinds form an else-if chain, so while one is open, end tags such as push, sound
		// or from go to that bean only, and the registrationlist end is acted on only when none is
		// open.
		if (isRegistrationList) {
			if (isRecordRegistration) {
				if (localName.equalsIgnoreCase("description")) {
					recordRegistration.description = content;
				} else if (localName.equalsIgnoreCase("street")) {
					recordRegistration.street = content;
				} else if (localName.equalsIgnoreCase("zip")) {
					recordRegistration.zip = content;
				} else if (localName.equalsIgnoreCase("city")) {
					recordRegistration.city = content;
				} else if (localName.equalsIgnoreCase("phone")) {
					recordRegistration.phone = content;
				} else if (localName.equalsIgnoreCase("lat")) {
					// Coordinates and rating are converted from text with getDouble.
					recordRegistration.lat = getDouble(content);
				} else if (localName.equalsIgnoreCase("lon")) {
					recordRegistration.lon = getDouble(content);
				} else if (localName.equalsIgnoreCase("push")) {
					// Flags are true only for text that is exactly 1; anything else, including
					// empty text, gives false.
					recordRegistration.push = content.equals("1");
				} else if (localName.equalsIgnoreCase("sound")) {
					recordRegistration.sound = content.equals("1");
				} else if (localName.equalsIgnoreCase("from")) {
					recordRegistration.from = content;
				} else if (localName.equalsIgnoreCase("to")) {
					recordRegistration.to = content;
				} else if (localName.equalsIgnoreCase("days")) {
					recordRegistration.days = content;
				} else if (localName.equalsIgnoreCase("rating")) {
					recordRegistration.rating = getDouble(content);
				} else if (localName.equalsIgnoreCase("record")) {
					isRecordRegistration = false;
					result.getRegistrationList().addRecordRegistration(recordRegistration);
				}
			} else if (isThemeRegistration) {
				if (localName.equalsIgnoreCase("name")) {
					themeRegistration.name = content;
				} else if (localName.equalsIgnoreCase("street")) {
					themeRegistration.street = content;
				} else if (localName.equalsIgnoreCase("zip")) {
					themeRegistration.zip = content;
				} else if (localName.equalsIgnoreCase("city")) {
					themeRegistration.city = content;
				} else if (localName.equalsIgnoreCase("image")) {
					themeRegistration.image = content;
				} else if (localName.equalsIgnoreCase("zipFrom")) {
					themeRegistration.zipFrom = content;
				} else if (localName.equalsIgnoreCase("zipTo")) {
					themeRegistration.zipTo = content;
				} else if (localName.equalsIgnoreCase("push")) {
					themeRegistration.push = content.equals("1");
				} else if (localName.equalsIgnoreCase("sound")) {
					themeRegistration.sound = content.equals("1");
				} else if (localName.equalsIgnoreCase("from")) {
					themeRegistration.from = content;
				} else if (localName.equalsIgnoreCase("to")) {
					themeRegistration.to = content;
				} else if (localName.equalsIgnoreCase("days")) {
					themeRegistration.days = content;
				} else if (localName.equalsIgnoreCase("theme")) {
					isThemeRegistration = false;
					result.getRegistrationList().addThemeRegistration(themeRegistration);
				}

			} else if (isFuelstationRegistration) {
				if (localName.equalsIgnoreCase("description")) {
					fuelStationRegistration.description = content;
				} else if (localName.equalsIgnoreCase("type")) {
					// Writes into the fuel bean made by the type start tag, using the element text
					// as its type.
					fuelStationRegistration.fuel.type = content;
				} else if (localName.equalsIgnoreCase("price")) {
					// The price text is passed on unchanged through setPrice.
					fuelStationRegistration.setPrice(content);
				} else if (localName.equalsIgnoreCase("push")) {
					fuelStationRegistration.push = content.equals("1");
				} else if (localName.equalsIgnoreCase("sound")) {
					fuelStationRegistration.sound = content.equals("1");
				} else if (localName.equalsIgnoreCase("waitminutes")) {
					fuelStationRegistration.waitMinutes = content;
				} else if (localName.equalsIgnoreCase("from")) {
					fuelStationRegistration.from = content;
				} else if (localName.equalsIgnoreCase("to")) {
					fuelStationRegistration.to = content;
				} else if (localName.equalsIgnoreCase("days")) {
					fuelStationRegistration.days = content;
				} else if (localName.equalsIgnoreCase("fuelstation")) {
					isFuelstationRegistration = false;
					result.getRegistrationList().addFuelStationRegistration(fuelStationRegistration);
				}
			} else if (isCinemaRegistration) {
				if (localName.equalsIgnoreCase("description")) {
					cinemaRegistration.description = content;
				} else if (localName.equalsIgnoreCase("push")) {
					cinemaRegistration.push = content.equals("1");
				} else if (localName.equalsIgnoreCase("sound")) {
					cinemaRegistration.sound = content.equals("1");
				} else if (localName.equalsIgnoreCase("cinema")) {
					isCinemaRegistration = false;
					result.getRegistrationList().addCinemaRegistration(cinemaRegistration);
				}
			} else if (localName.equalsIgnoreCase("registrationlist")) {
				isRegistrationList = false;
			}
		}

		if (isTeaserList) {
			// As with registrations, the teaserlist end tag is acted on only once the current
			// teaser has closed.
			if (isTeaser) {
				if (localName.equalsIgnoreCase("name")) {
					teaser.name = content;
				} else if (localName.equalsIgnoreCase("start")) {
					teaser.start = content;
				} else if (localName.equalsIgnoreCase("stop")) {
					teaser.stop = content;
				} else if (localName.equalsIgnoreCase("content")) {
					teaser.content.content = content;
				} else if (localName.equalsIgnoreCase("action")) {
					teaser.action.content = content;
				} else if (localName.equalsIgnoreCase("book")) {
					teaser.book = content;
				} else if (localName.equalsIgnoreCase("dad")) {
					teaser.dad = content;
				} else if (localName.equalsIgnoreCase("teaser")) {
					isTeaser = false;
					result.getTeaserList().addTeaser(teaser);
				}
			} else if (localName.equalsIgnoreCase("teaserlist")) {
				isTeaserList = false;
			}
		}

		if (isRetargetingList) {
			if (isRetargeting) {
				if (localName.equalsIgnoreCase("delayminutes")) {
					try {
						retargeting.delayMinutes = Integer.parseInt(content);
					} catch (Exception e) {
						// an unparsable value keeps the previous delay
					}
				} else if (localName.equalsIgnoreCase("headline1")) {
					retargeting.headline1 = content;
				} else if (localName.equalsIgnoreCase("headline2")) {
					retargeting.headline2 = content;
				} else if (localName.equalsIgnoreCase("text")) {
					retargeting.text = content;
				} else if (localName.equalsIgnoreCase("image")) {
					retargeting.image = content;
				} else if (localName.equalsIgnoreCase("action")) {
					retargeting.action.content = content;
				} else if (localName.equalsIgnoreCase("onview")) {
					retargeting.trackingOnView = content;
				} else if (localName.equalsIgnoreCase("onclick")) {
					retargeting.trackingOnClick = content;
				} else if (localName.equalsIgnoreCase("retargeting")) {
					isRetargeting = false;
					result.getRetargetingList().addRetargeting(retargeting);
				}
			} else if (localName.equalsIgnoreCase("retargetinglist")) {
				isRetargetingList = false;
			}
		}

		// Message fields are assigned whenever the list is open, not only inside a message
		// element, so tags between messages write into the Message created last.
		if (isMessageList) {
			if (localName.equalsIgnoreCase("book")) {
				message.book = content;
			} else if (localName.equalsIgnoreCase("dad")) {
				message.dad = content;
			} else if (localName.equalsIgnoreCase("theme")) {
				// The theme text goes to theme, while the name attribute already went to themeName
				// at the start tag; this end tag also lowers the flag that kept reading that
				// attribute.
				message.theme = content;
				isThemeInMessage = false;
			} else if (localName.equalsIgnoreCase("publisher")) {
				message.publisher = content;
				isPublisher = false;
			} else if (localName.equalsIgnoreCase("discount")) {
				message.discount = content;
				isDiscountMessage = false;
			} else if (localName.equalsIgnoreCase("record")) {
				message.record = content;
			} else if (localName.equalsIgnoreCase("name")) {
				message.name = content;
			} else if (localName.equalsIgnoreCase("address")) {
				message.address = content;
			} else if (localName.equalsIgnoreCase("zip")) {
				message.zip = content;
			} else if (localName.equalsIgnoreCase("city")) {
				message.city = content;
			} else if (localName.equalsIgnoreCase("phonenumber")) {
				message.phonenumber = content;
			} else if (localName.equalsIgnoreCase("lat")) {
				message.latitude = getDouble(content);
			} else if (localName.equalsIgnoreCase("lon")) {
				message.longitude = getDouble(content);
			} else if (localName.equalsIgnoreCase("distance")) {
				message.distance = content;
			} else if (localName.equalsIgnoreCase("headline")) {
				message.headline = content;
			} else if (localName.equalsIgnoreCase("body")) {
				message.body = content;
			} else if (localName.equalsIgnoreCase("image")) {
				message.image = content;
			} else if (localName.equalsIgnoreCase("thumb")) {
				message.thumb = content;
			} else if (localName.equalsIgnoreCase("transactionname")) {
				message.transactionname = content;
			} else if (localName.equalsIgnoreCase("url")) {
				message.url = content;
			} else if (localName.equalsIgnoreCase("from")) {
				message.from = content;
			} else if (localName.equalsIgnoreCase("to")) {
				message.to = content;
			} else if (localName.equalsIgnoreCase("message")) {
				// The message is added before isMessage is lowered; the next message tag creates a
				// new bean.
				result.getMessageList().addMessage(message);
				isMessage = false;
			} else if (localName.equalsIgnoreCase("messagelist")) {
				isMessageList = false;
			}
		} else if (isCheckMessageList) {
			// The check list's end tags are acted on only while no message list is open.
			if (localName.equalsIgnoreCase("message")) {
				result.getMessageCheckList().addMessageCount(messageCount);
			} else if (localName.equalsIgnoreCase("messagechecklist")) {
				isCheckMessageList = false;
			}
		}

		if (isLinkList) {
			if (localName.equalsIgnoreCase("name")) {
				link.name = content;
			} else if (localName.equalsIgnoreCase("address")) {
				link.address = content;
			} else if (localName.equalsIgnoreCase("zip")) {
				link.zip = content;
			} else if (localName.equalsIgnoreCase("city")) {
				link.city = content;
			} else if (localName.equalsIgnoreCase("phonenumber")) {
				link.phonenumber = content;
			} else if (localName.equalsIgnoreCase("lat")) {
				link.latitude = getDouble(content);
			} else if (localName.equalsIgnoreCase("lon")) {
				link.longitude = getDouble(content);
			} else if (localName.equalsIgnoreCase("distance")) {
				link.distance = content;
			} else if (localName.equalsIgnoreCase("headline")) {
				link.headline = content;
			} else if (localName.equalsIgnoreCase("body")) {
				link.body = content;
			} else if (localName.equalsIgnoreCase("thumb")) {
				link.thumb = content;
			} else if (localName.equalsIgnoreCase("link")) {
				result.getLinkList().addLink(link);
			} else if (localName.equalsIgnoreCase("linklist")) {
				isLinkList = false;
			}
		}

		// Read from any unreadMessages element, whatever section flags are up.
		if (localName.equalsIgnoreCase("unreadMessages")) {
			result.setUnreadMessages(getPositiveInteger(content));
		}

		if (isCinemaList) {
			if (localName.equalsIgnoreCase("name")) {
				cinema.name = content;
			} else if (localName.equalsIgnoreCase("address")) {
				cinema.address = content;
			} else if (localName.equalsIgnoreCase("zip")) {
				cinema.zip = content;
			} else if (localName.equalsIgnoreCase("city")) {
				cinema.city = content;
			} else if (localName.equalsIgnoreCase("phonenumber")) {
				cinema.phonenumber = content;
			} else if (localName.equalsIgnoreCase("faxnumber")) {
				cinema.faxnumber = content;
			} else if (localName.equalsIgnoreCase("email")) {
				cinema.email = content;
			} else if (localName.equalsIgnoreCase("url")) {
				cinema.url = content;
			} else if (localName.equalsIgnoreCase("lat")) {
				cinema.latitude = getDouble(content);
			} else if (localName.equalsIgnoreCase("lon")) {
				cinema.longitude = getDouble(content);
			} else if (localName.equalsIgnoreCase("distance")) {
				cinema.distance = content;
			} else if (localName.equalsIgnoreCase("schedule")) {
				// Closing a cinema's schedule element ends short schedule mode, so later movie
				// tags are no longer attached to that cinema.
				isShortScheduleList = false;
			} else if (localName.equalsIgnoreCase("cinema")) {
				result.getCinemaList().addCinema(cinema);
			} else if (localName.equalsIgnoreCase("cinemalist")) {
				isCinemaList = false;
			}
		}

		// The collected filter map is passed to the movie list once the filters element closes.
		if (isMovieFilters) {
			if (localName.equalsIgnoreCase("filters")) {
				isMovieFilters = false;
				result.getMovieList().setMovieFilters(movieFilters);
			}
		}

		// A filter type's own end tag closes its list; any other end tag while the list is open
		// sets the text of the filter added last, e.g. <T><f id="3" count="5">X</f></T>, with T
		// matching a type, gives a filter with id 3, count 5 and text X.
		if (isMovieFilterList) {
			if (localName.equalsIgnoreCase(currentMovieFilterType.toString())) {
				isMovieFilterList = false;
			} else {
				currentMoveFilter.setText(content);
			}
		}

		// Movie text fields are filled by their end tags, and the bean is added when the movie
		// element closes.
		if (isMovieList) {
			if (localName.equalsIgnoreCase("title")) {
				movie.title = content;
			} else if (localName.equalsIgnoreCase("subtitle")) {
				movie.subtitle = content;
			} else if (localName.equalsIgnoreCase("title_orginal")) {
				movie.title_orginal = content;
			} else if (localName.equalsIgnoreCase("script")) {
				movie.script = content;
			} else if (localName.equalsIgnoreCase("director")) {
				movie.director = content;
			} else if (localName.equalsIgnoreCase("actors")) {
				movie.actors = content;
			} else if (localName.equalsIgnoreCase("country")) {
				movie.country = content;
			} else if (localName.equalsIgnoreCase("genre")) {
				movie.genre = content;
			} else if (localName.equalsIgnoreCase("picture")) {
				movie.picture = content;
			} else if (localName.equalsIgnoreCase("url")) {
				movie.url = content;
			} else if (localName.equalsIgnoreCase("content")) {
				movie.content = content;
			} else if (localName.equalsIgnoreCase("movie")) {
				result.getMovieList().addMovie(movie);
			} else if (localName.equalsIgnoreCase("movielist")) {
				isMovieList = false;
			}
		}

		if (isScheduleList) {
			if (localName.equalsIgnoreCase("name")) {
				schedule.name = content;
			} else if (localName.equalsIgnoreCase("starttime")) {
				schedule.starttime = content;
			} else if (localName.equalsIgnoreCase("schedule")) {
				// The schedule is added at its own end tag, after its name and starttime end tags
				// have filled it.
				result.getScheduleList().addSchedule(schedule);
			} else if (localName.equalsIgnoreCase("schedulelist")) {
				isScheduleList = false;
			}
		}

		// Clearing again here keeps this element's text from reaching the end tag of the enclosing
		// element.
		textContentBuilder.setLength(0);
	}

	/**
	 * Both document callbacks are overridden with empty bodies, so nothing is reset at document
	 * start or end; the flags and beans start from their field initialisers.
	 */
	@Override
	public void startDocument() throws SAXException {}

	@Override
	public void endDocument() throws SAXException {}
}
