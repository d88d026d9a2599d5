/*
 * Builds command frames for a card reader and sends them over a shared link, each request on its
 * own new thread so the caller returns at once. Every method follows the same path: check that the
 * link exists, ask the controller whether it is ready, bring up an audio link if needed, then
 * either hand the request to registered reader callbacks or encode the inputs as tag-length-value
 * hex and send a Frame. All state lives in static fields, so requests from any instance share the
 * current frame, the retry counter, the application list and the flags. Most failures go through
 * controller.reportError because the calling thread has already returned.
 */
package com.bbpos.emv;

import com.bbpos.emv.DeviceController.CommandError;
import com.bbpos.emv.DeviceController.ConnectionType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Instances carry no state of their own: the methods are instance methods but read and write only
 * the static fields below, so two instances act on the same link and frame.
 */
final class CommandSender {
	/**
	 * Receives every error report and readiness check; it has to be assigned before any command
	 * thread runs, since no path here checks it for null.
	 */
	private static DeviceController controller;

	/**
	 * Transport for every frame; while it is null each command reports COMM_LINK_UNINITIALIZED and
	 * sends nothing.
	 */
	private static CommLink link;

	/**
	 * Holds the most recently built frame, replaced by each command just before link.send; with
	 * several commands in flight it reflects whichever thread assigned last.
	 */
	private static Frame command;

	private static int[] codes;

	/**
	 * Set to zero through receiveChunk by every command path that sends a frame.
	 */
	private static int retryCount;

	/**
	 * Only assigns retryCount; every caller here passes 0, so each new request starts with the
	 * count at zero.
	 */
	private static void receiveChunk(int count) {
		retryCount = count;
	}

	/**
	 * Replaced with a new empty list by selectApplicationWithList just before its frame goes out;
	 * no other method here touches it.
	 */
	private static List<String> applicationList;

	protected static String responseData = "";
	/**
	 * Of the methods here, only the two device-info commands write connected and busy, and they do
	 * so after the frame has been handed to link.send.
	 */
	protected static boolean connected = false;
	protected static boolean busy = false;
	/**
	 * Set to false by getEmvCardData and true by getEmvCardNumber; both send the identical
	 * GET_EMV_CARD_DATA frame, so in this code the flag is the only thing that tells the two
	 * requests apart.
	 */
	private static boolean amountDeferred = false;

	/**
	 * Packs the PIN-related entries of data into a tag-length-value string and sends an
	 * ENCRYPT_PIN frame, or passes data unchanged to readerCallbacks.encryptPin when callbacks are
	 * registered. It returns before anything is sent.
	 */
	protected final void encryptData(final Hashtable<String, Object> data) {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				// Link presence is checked first because every later step dereferences link.
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				// When the controller is not ready, handleNotReady decides the response and no
				// frame is built.
				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				// An audio link that is not yet up is connected here, but only when no callbacks
				// are registered; if it is still not ready afterwards the thread ends without
				// reporting any error.
				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
					}
				}

                // Registered callbacks take the whole request, so the local encoding and send are
                // skipped; on this path the audio link may still be down.
                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.encryptPin(data);
                    return;
                }

                // Fields are appended in a fixed order (pin, pan, randomNumber, encPinKey,
                // encDataKey, encMacKey); absent keys are skipped, and a null data map yields an
                // empty payload.
                String tlvData = "";
                try {
                    if (data != null) {
                        Object tlv = data.get("pin");
                        if (tlv != null) {
                            // tlvField returns null for a value it cannot encode under the given
                            // tag; one bad field aborts the whole command with INPUT_INVALID
                            // instead of sending a partial payload.
                            String sub = HexUtil.tlvField(tlv, "DF28");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                        tlv = data.get("pan");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF03");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                        tlv = data.get("randomNumber");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "CA");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                        tlv = data.get("encPinKey");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF8254");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                        tlv = data.get("encDataKey");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF8255");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                        tlv = data.get("encMacKey");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF8256");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while encoding, including one thrown inside tlvField, is
                    // reported the same way as a null field, and nothing is sent.
                    controller.reportError(CommandError.INPUT_INVALID, "");
                    return;
                }

				// Reset before the frame is built so every new request starts with retryCount at
				// zero.
				receiveChunk(0);

				// Both parameter bytes are zero; the payload is the concatenated hex converted to
				// bytes.
				command = new Frame(CommandCode.ENCRYPT_PIN, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(tlvData));
				// The send happens on the worker thread, after all input checks have passed.
				link.send(command);
			}
		});
		t.start();
	}

	/**
	 * Sends a FIND_CAPK_LOCATION frame built from the rid, index and randomNumber entries of
	 * capkInfo, in that order, or forwards capkInfo to readerCallbacks.findCAPKLocation. Missing
	 * entries are left out and a null map gives an empty payload.
	 */
	protected final void findCapkLocation(final Hashtable<String, String> capkInfo) {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
					}
				}

                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.findCAPKLocation(capkInfo);
                    return;
                }

                String tlvData = "";
                try {
                    if (capkInfo != null) {
                        Object tlv = capkInfo.get("rid");
                        if (tlv != null) {
                            // rid goes under DF824B, index under 9F22 and randomNumber under CA,
                            // the same tag encryptData uses for its randomNumber.
                            String sub = HexUtil.tlvField(tlv, "DF824B");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                        tlv = capkInfo.get("index");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "9F22");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                        tlv = capkInfo.get("randomNumber");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "CA");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                    }
                } catch (Exception e) {
                    controller.reportError(CommandError.INPUT_INVALID, "");
                    return;
                }

				receiveChunk(0);

				command = new Frame(CommandCode.FIND_CAPK_LOCATION, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(tlvData));
				link.send(command);
			}
		});
		t.start();
	}

	/**
	 * Wraps the caller's hex string in a single DF824A field and sends GET_CAPK_DETAIL, or
	 * forwards data to readerCallbacks.getCAPKDetail. data must be a non-null hex string of even
	 * length.
	 */
	protected final void getCapkDetail(final String data) {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
					}
				}

                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.getCAPKDetail(data);
                    return;
                }

				// The length is the byte count, half the number of hex digits: for data
				// "0102030405" (10 digits) the value passed to toHex is 5. Unlike the map-based
				// commands, this encoding has no try block around it.
				String tlvData = "DF824A" + HexUtil.toHex(data.length() / 2) + data;

				receiveChunk(0);

				command = new Frame(CommandCode.GET_CAPK_DETAIL, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(tlvData));
				link.send(command);
			}
		});
		t.start();
	}

	/**
	 * Sends GET_CAPK_LIST with no payload, or calls readerCallbacks.getCAPKList.
	 */
	protected final void getCapkList() {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
					}
				}

                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.getCAPKList();
                    return;
                }

				receiveChunk(0);

				// A null payload is passed here, where the TLV commands pass converted bytes.
				command = new Frame(CommandCode.GET_CAPK_LIST, (byte) 0x00, (byte) 0x00, null);
				link.send(command);
			}
		});
		t.start();
	}

	/**
	 * Requests a fixed set of device information fields with GET_DEVICE_INFO and afterwards clears
	 * both connected and busy; with callbacks registered it calls readerCallbacks.getDeviceInfo
	 * instead and leaves the flags alone.
	 */
	protected final void getDeviceInfo() {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
					}
				}

                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.getDeviceInfo();
                    return;
                }

                // tags of the device info fields to read
                String tlvData = "";
                // Tags are concatenated bare, with no length or value bytes; the nineteen tags add
                // up to 31 bytes, or 62 hex digits.
                tlvData += "D3";
                tlvData += "DF12";
                tlvData += "D7";
                tlvData += "D6";
                tlvData += "D8";
                tlvData += "D9";
                tlvData += "DF8239";
                tlvData += "DA";
                tlvData += "DB";
                tlvData += "DF05";
                tlvData += "DF06";
                tlvData += "DF07";
                tlvData += "DF31";
                tlvData += "DF3F";
                tlvData += "DF40";
                tlvData += "D4";
                tlvData += "DF5D";
                tlvData += "DF5E";
                tlvData += "DF25";

                // The tag list becomes the value of one DF0A field; its length is the byte count,
                // 62 / 2 = 31, passed to toHex.
                tlvData = "DF0A" + HexUtil.toHex(tlvData.length() / 2) + tlvData;

				receiveChunk(0);

				command = new Frame(CommandCode.GET_DEVICE_INFO, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(tlvData));
				link.send(command);

				// Written after link.send returns, in the same thread; getDeviceInfoFull differs
				// from this method only in setting busy to true.
				connected = false;
				busy = false;
			}
		});
		t.start();
	}

	/**
	 * Same tag list and same GET_DEVICE_INFO frame as getDeviceInfo, but busy ends up true instead
	 * of false; with callbacks registered it calls the same readerCallbacks.getDeviceInfo, so on
	 * that path the two methods behave identically.
	 */
	protected final void getDeviceInfoFull() {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null) {
                                return;
                            }
                        }
					}
				}

                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.getDeviceInfo();
                    return;
                }

                // tags of the device info fields to read
                String tlvData = "";
                tlvData += "D3";
                tlvData += "DF12";
                tlvData += "D7";
                tlvData += "D6";
                tlvData += "D8";
                tlvData += "D9";
                tlvData += "DF8239";
                tlvData += "DA";
                tlvData += "DB";
                tlvData += "DF05";
                tlvData += "DF06";
                tlvData += "DF07";
                tlvData += "DF31";
                tlvData += "DF3F";
                tlvData += "DF40";
                tlvData += "D4";
                tlvData += "DF5D";
                tlvData += "DF5E";
                tlvData += "DF25";

                tlvData = "DF0A" + HexUtil.toHex(tlvData.length() / 2) + tlvData;

				receiveChunk(0);

				command = new Frame(CommandCode.GET_DEVICE_INFO, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(tlvData));
				link.send(command);

				connected = false;
				// busy set to true is the only difference from getDeviceInfo on the path that
				// sends a frame.
				busy = true;
			}
		});
		t.start();
	}

    /**
     * Sends SELECT_APPLICATION with optional checkCardTimeout, selectApplicationTimeout and
     * autoSelectApplication fields under DF60, DF64 and DF23. With readerCallbacks registered it
     * does not delegate but reports CMD_NOT_SUPPORT.
     */
    protected final void selectApplication(final Hashtable<String, Object> params) {
        Thread t = new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }

                if (!controller.isReady()) {
                    controller.handleNotReady();
                    return;
                }

                if (link.getConnectionType() == ConnectionType.AUDIO) {
                    if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
                    }
                }

                // No callback method is called on this path; the request is refused outright.
                if (DeviceController.readerCallbacks != null) {
                    controller.reportError(CommandError.CMD_NOT_SUPPORT, "");
                    return;
                }

                String tlvData = "";
                try {
                    if (params != null) {
                        Object tlv = params.get("checkCardTimeout");
                        // Each key is encoded only when present, so a null params map or an empty
                        // one sends an empty payload.
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF60");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }

                        tlv = params.get("selectApplicationTimeout");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF64");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }

                        tlv = params.get("autoSelectApplication");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF23");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                    }
                } catch (Exception e) {
                    controller.reportError(CommandError.INPUT_INVALID, "");
                    return;
                }

                receiveChunk(0);

                command = new Frame(CommandCode.SELECT_APPLICATION, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(tlvData));
                link.send(command);
            }
        });
        t.start();
    }

	/**
	 * Starts an EMV card data read with amountDeferred cleared, or delegates to
	 * readerCallbacks.getEmvCardData.
	 */
	protected final void getEmvCardData() {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
					}
				}

                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.getEmvCardData();
                    return;
                }

				// Assigned before link.send so the value is in place when the frame is sent; being
				// static, it can be overwritten by an overlapping getEmvCardNumber.
				amountDeferred = false;
				receiveChunk(0);

				command = new Frame(CommandCode.GET_EMV_CARD_DATA, (byte) 0x00, (byte) 0x00, null);
				link.send(command);
			}
		});
		t.start();
	}

	/**
	 * Sends the same GET_EMV_CARD_DATA frame as getEmvCardData but with amountDeferred set to
	 * true; callbacks receive getEmvCardNumber instead.
	 */
	protected final void getEmvCardNumber() {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
					}
				}

                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.getEmvCardNumber();
                    return;
                }

				amountDeferred = true;
				receiveChunk(0);

				command = new Frame(CommandCode.GET_EMV_CARD_DATA, (byte) 0x00, (byte) 0x00, null);
				link.send(command);
			}
		});
		t.start();
	}

    /**
     * Same inputs, tags and callback refusal as selectApplication, but sends
     * SELECT_APPLICATION_WITH_LIST and starts a fresh applicationList first.
     */
    protected final void selectApplicationWithList(final Hashtable<String, Object> params) {
        Thread t = new Thread(new Runnable() {
            public final void run() {
                if (link == null) {
                    controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
                    return;
                }

                if (!controller.isReady()) {
                    controller.handleNotReady();
                    return;
                }

                if (link.getConnectionType() == ConnectionType.AUDIO) {
                    if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
                    }
                }

                if (DeviceController.readerCallbacks != null) {
                    controller.reportError(CommandError.CMD_NOT_SUPPORT, "");
                    return;
                }

                String tlvData = "";
                try {
                    if (params != null) {
                        Object tlv = params.get("checkCardTimeout");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF60");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }

                        tlv = params.get("selectApplicationTimeout");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF64");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }

                        tlv = params.get("autoSelectApplication");
                        if (tlv != null) {
                            String sub = HexUtil.tlvField(tlv, "DF23");
                            if (sub == null) {
                                controller.reportError(CommandError.INPUT_INVALID, "");
                                return;
                            }
                            tlvData += sub;
                        }
                    }
                } catch (Exception e) {
                    controller.reportError(CommandError.INPUT_INVALID, "");
                    return;
                }

                // The new list replaces the old one only after the inputs encoded without error,
                // so an INPUT_INVALID failure leaves the previous list in place.
                applicationList = new ArrayList<String>();
                receiveChunk(0);

                command = new Frame(CommandCode.SELECT_APPLICATION_WITH_LIST, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(tlvData));
                link.send(command);
            }
        });
        t.start();
    }

	/**
	 * Requests EMV report data with numOfLogs, an even-length hex string, as the value of a single
	 * DF24 field; callbacks receive numOfLogs as given.
	 */
	protected final void getEmvReport(final String numOfLogs) {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
					}
				}

                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.getEmvReport(numOfLogs);
                    return;
                }

				// For numOfLogs "05" the length is 2 / 2 = 1, so the payload is DF24, then
				// toHex(1), then 05; numOfLogs must be non-null on this path.
				String tlvData = "DF24" + HexUtil.toHex(numOfLogs.length() / 2) + numOfLogs;

				receiveChunk(0);

				command = new Frame(CommandCode.GET_EMV_REPORT, (byte) 0x00, (byte) 0x00, HexUtil.toBytes(tlvData));
				link.send(command);
			}
		});
		t.start();
	}

	/**
	 * Sends GET_EMV_REPORT_LIST with no payload, or calls readerCallbacks.getEmvReportList.
	 */
	protected final void getEmvReportList() {
		Thread t = new Thread(new Runnable() {
			public final void run() {
				if (link == null) {
					controller.reportError(CommandError.COMM_LINK_UNINITIALIZED, "");
					return;
				}

				if (!controller.isReady()) {
					controller.handleNotReady();
					return;
				}

				if (link.getConnectionType() == ConnectionType.AUDIO) {
					if (!link.audioLinkReady) {
                        if (DeviceController.readerCallbacks == null) {
                            link.connect();
                            if (!link.audioLinkReady && DeviceController.readerCallbacks == null)
                                return;
                        }
					}
				}

                if (DeviceController.readerCallbacks != null) {
                    DeviceController.readerCallbacks.getEmvReportList();
                    return;
                }

				receiveChunk(0);

				command = new Frame(CommandCode.GET_EMV_REPORT_LIST, (byte) 0x00, (byte) 0x00, null);
				link.send(command);
			}
		});
		t.start();
	}

}
