#!/usr/bin/env python3
"""Working replacement of the directory app's JSON web service, which cannot be had here.

It answers the endpoints that the app's code calls (see the README) on every host the code
names, over https only (port 443, with the certificate that backend.sh makes; an /api/ call over
http gets 403), and serves its images over http (port 80) too; it also stands in for the barcode
image service. Its data is made at start from the short lists below; everything the app sends
(devices, users, favourites, searches, ratings, coupons, reports) is kept in memory while it
runs. Every reply is indented JSON over several lines.
"""
import json
import math
import ssl
import struct
import sys
import threading
import zlib
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HOST = "http://api.directory.example"
CATEGORY_NAMES = [
    "Restaurants", "Hotels", "Doctors", "Plumbers", "Electricians", "Schools", "Banks", "Gyms",
    "Pharmacies", "Salons", "Bakeries", "Cafes", "Dentists", "Lawyers", "Florists", "Garages",
    "Taxis", "Tailors", "Opticians", "Pet Shops", "Book Shops", "Cinemas", "Libraries",
    "Museums", "Hardware", "Jewellers", "Laundries", "Movers", "Printers", "Travel Agents",
]
POPULAR = 12  # the first categories are flagged popular
WEEKDAYS = ["Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"]
MAX_FREE_COUPONS = 3
COUPON_HOURS = 24

lock = threading.Lock()
devices = {}        # DeviceId -> {"AccessToken", "UniqueDeviceId"}
users = {}          # UserId -> profile and password
favourites = {}     # DeviceId -> set of BusinessId
searches = {}       # DeviceId -> [{"SearchedFor", "SearchedOn"}]
coupons = {}        # UserId -> [coupon]
reports = []


def now():
    return datetime.now().replace(microsecond=0)


def iso(moment):
    return moment.strftime("%Y-%m-%dT%H:%M:%S")


def image(name):
    return "%s/images/%s.png" % (HOST, name)


def make_data():
    categories = [{"Id": i + 1, "Title": t, "IconPath": image("category%d" % (i + 1)),
                   "IsPopular": i < POPULAR} for i, t in enumerate(CATEGORY_NAMES)]
    businesses, deals = [], []
    number = 0
    for category in categories:
        count = 20 if category["Id"] == 1 else (3 if category["Id"] <= POPULAR else 1)
        for k in range(count):
            number += 1
            featured = number % 4 == 1
            b = {
                "BusinessId": number, "CategoryId": category["Id"],
                "BusinessName": "%s %s %d" % (["Star", "City", "Royal", "Green"][number % 4], category["Title"], k + 1),
                "ContactPerson": ["Ann Lee", "Raj Kumar", "Maria Silva", "Tom Berg"][number % 4],
                "BusinessAddress": "%d Market Street" % (10 + number), "City": "Springfield",
                "Province": "North", "Pincode": "%06d" % (400000 + number),
                "BusinessPhone": "555%07d" % number,
                "Lati": round(18.5 + number * 0.01, 4), "Longi": round(73.8 + number * 0.01, 4),
                "IconImage": image("business%d" % number), "IsFeatured": featured,
                "BusinessDescription": "<b>%s</b> serves the city since %d." % (category["Title"], 1990 + number % 30),
                "BusinessLanguages": "English, Hindi" if number % 2 else None,
                "BusinessWebsite": "www.business%d.example" % number if number % 3 else None,
                "AllImages": [{"ImagePath": image("photo%d_%d" % (number, i))} for i in range(2 if number % 2 else 0)],
                "Allvideos": [{"VideoPath": "%s/videos/video%d.mp4" % (HOST, number),
                               "VideoThumb": image("thumb%d" % number)}] if number % 3 == 1 else [],
                "Timings": [{"WeekDay": d, "FromTime": "09:00" if i < 6 else None, "ToTime": "18:00" if i < 6 else None}
                            for i, d in enumerate(WEEKDAYS)] if number % 2 else [],
                "Services": [{"Title": "Service %d" % i, "Description": "Done by %s" % category["Title"]}
                             for i in range(number % 3)],
                "Reviews": [{"Review": "Good service", "ReviedOn": "2026-01-%02dT10:00:00" % (1 + i), "RatingGiven": 3 + i % 3}
                            for i in range(2 if number % 5 in (0, 1) else 0)],
            }
            businesses.append(b)
            if featured:
                for i in range(2):
                    deals.append({"Id": len(deals) + 1, "BusinessId": number, "BusinessName": b["BusinessName"],
                                  "Conditions": "%d%% off on a bill over %d" % (10 * (i + 1), 500 * (i + 1)),
                                  "BusinessIcon": b["IconImage"], "ValidTill": "2027-12-31T23:59:59"})
    return categories, businesses, deals


CATEGORIES, BUSINESSES, DEALS = make_data()


def business(business_id):
    for b in BUSINESSES:
        if str(b["BusinessId"]) == str(business_id):
            return b
    return None


def category_title(b):
    return CATEGORIES[b["CategoryId"] - 1]["Title"]


def miles(b, device):
    """Great-circle distance from the device's Lati/Longi, in miles."""
    try:
        lat, lon = float(device.get("Lati", 0)), float(device.get("Longi", 0))
    except (TypeError, ValueError):
        lat = lon = 0.0
    p1, p2 = math.radians(lat), math.radians(b["Lati"])
    dp, dl = p2 - p1, math.radians(b["Longi"] - lon)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return round(3958.8 * 2 * math.asin(math.sqrt(a)), 2)


def rating(b):
    given = [r["RatingGiven"] for r in b["Reviews"]]
    return str(int(math.floor(sum(given) / len(given) + 0.5)) if given else 0)


def deals_of(b):
    return [d for d in DEALS if d["BusinessId"] == b["BusinessId"]]


def listing(b, device, featured_key="IsFeatured"):
    distance = miles(b, device)
    shaped = {k: b[k] for k in ("BusinessId", "BusinessName", "ContactPerson", "BusinessAddress", "City",
                                "Province", "Pincode", "BusinessPhone", "Lati", "Longi", "IconImage")}
    shaped.update({"Rating": rating(b), "Miles": distance, "miles": distance,
                   "IsImagesAvailable": bool(b["AllImages"]), "IsVideosAvailable": bool(b["Allvideos"]),
                   "IsReviewsAvailable": bool(b["Reviews"]), "IsDealsAvailable": bool(deals_of(b))})
    shaped[featured_key] = (1 if b["IsFeatured"] else 0) if featured_key == "IsFeaturedBusiness" else b["IsFeatured"]
    return shaped


def deal_groups(deals):
    groups = {}
    for d in deals:
        groups.setdefault(category_title(business(d["BusinessId"])), []).append(d)
    return [{"CategoryTitle": title, "Deals": items} for title, items in groups.items()]


def page(items, pagination):
    number, size = int(pagination.get("PageNumber", 1)), int(pagination.get("PageSize", 10))
    total = max(1, -(-len(items) // size))
    return items[(number - 1) * size:number * size], {"CurrentPageNumber": number, "TotalPagesFound": total}


def device_of(body):
    device = body.get("UserDevice", body)
    return device if isinstance(device, dict) else {}


def known(device):
    d = devices.get(str(device.get("DeviceId")))
    return d is not None and d["AccessToken"] == device.get("AccessToken")


def access(device):
    return {"AccessToken": device.get("AccessToken"), "DeviceId": device.get("DeviceId"),
            "IsAccessTokenValid": known(device)}


def issue_device(device):
    unique = device.get("UniqueDeviceId")
    for device_id, d in devices.items():
        if unique and d["UniqueDeviceId"] == unique:
            return device_id, d["AccessToken"]
    device_id = str(len(devices) + 1)
    token = "%08x" % zlib.crc32(("%s-%s-%s" % (device_id, unique, now())).encode())
    devices[device_id] = {"AccessToken": token, "UniqueDeviceId": unique}
    return device_id, token


def user_by_email(email):
    for user_id, u in users.items():
        if u["eMail"].lower() == str(email).lower():
            return user_id, u
    return None, None


def profile(u):
    return {k: u[k] for k in ("Name", "eMail", "PhoneNumber", "Gender")}


# ---- endpoints: each takes the request body and the device, and returns the reply ----

def register_device(body, device):
    device_id, token = issue_device(body)
    return {"AccessToken": token, "DeviceId": device_id}


def login_user(body, device):
    user_id, u = user_by_email(body.get("eMail", ""))
    if u is None or u["Password"] != body.get("Password"):
        return {"IsUserRegSuccess": False, "AccessToken": None, "DeviceId": "0"}
    device_id, token = issue_device(device)
    return {"IsUserRegSuccess": True, "AccessToken": token, "DeviceId": device_id, "UserId": user_id,
            "UserProfileData": profile(u)}


def register_user(body, device):
    fields = [body.get(k, "") for k in ("Name", "eMail", "Password", "PhoneNumber")]
    if not all(str(f).strip() for f in fields):
        return {"access": access(device), "IsUserRegSuccess": False, "Message": "Please provide all the information"}
    if user_by_email(body["eMail"])[1] is not None:
        return {"access": access(device), "IsUserRegSuccess": False, "Message": "This email is already registered"}
    user_id = str(len(users) + 1)
    users[user_id] = {"Name": body["Name"], "eMail": body["eMail"], "Password": body["Password"],
                      "PhoneNumber": body["PhoneNumber"], "Gender": ""}
    return {"access": access(device), "IsUserRegSuccess": True, "Message": "Registered Successfully"}


def forgot_password(body, device):
    found = user_by_email(body.get("UserEmail", ""))[1] is not None
    message = "Password sent to %s" % body.get("UserEmail") if found else "No user found with this email"
    return {"access": access(device), "IsUserFound": found, "Message": message}


def categories_reply(body, device, popular):
    if not known(device):
        return {"access": access(device)}
    chosen = [c for c in CATEGORIES if c["IsPopular"] or not popular]
    items, pagination = page(chosen, body.get("paginationdata", {}))
    featured = [d for d in DEALS if business(d["BusinessId"])["IsFeatured"]]
    return {"access": access(device), "categories": [{k: c[k] for k in ("Id", "Title", "IconPath")} for c in items],
            "PaginationResult": pagination, "FeaturedBusiness": deal_groups(featured)}


FILTERS = {"IsShowOnlyImagesResultOn": "IsImagesAvailable", "IsShowOnlyVideosResultOn": "IsVideosAvailable",
           "IsShowOnlyReviewsResultOn": "IsReviewsAvailable", "IsShowOnlyDealsResultOn": "IsDealsAvailable"}


def businesses_in_category(body, device):
    if not known(device):
        return {"access": access(device)}
    found = [listing(b, device) for b in BUSINESSES if str(b["CategoryId"]) == str(device.get("BusinessCategoryID"))]
    for switch, mark in FILTERS.items():
        if str(body.get("filtersdata", {}).get(switch, "0")) == "1":
            found = [b for b in found if b[mark]]
    items, pagination = page(found, body.get("paginationdata", {}))
    return {"access": access(device), "businesses": items, "PaginationResult": pagination}


def timings(b):
    moment = now()
    today = WEEKDAYS[moment.weekday()]
    result = []
    for t in b["Timings"]:
        open_today = t["FromTime"] is not None
        current = (t["WeekDay"] == today and open_today
                   and t["FromTime"] <= moment.strftime("%H:%M") < t["ToTime"])
        result.append(dict(t, IsCurrentTime=current, IsOpenToday=open_today))
    return result


def business_detail(body, device):
    b = business(body.get("BusinessId"))
    if not known(device) or b is None:
        return {"IsDeviceFound": known(device), "access": access(device), "IsDetailsFound": False}
    details = listing(b, device)
    details.update({k: b[k] for k in ("BusinessDescription", "BusinessLanguages", "BusinessWebsite",
                                      "AllImages", "Allvideos")})
    related = [listing(o, device, "IsFeaturedBusiness") for o in BUSINESSES
               if o["CategoryId"] == b["CategoryId"] and o["IsFeatured"] and o is not b]
    others = [o for o in BUSINESSES if o["CategoryId"] != b["CategoryId"] and o["IsFeatured"]]
    user_id = str(device.get("UserId", ""))
    return {"IsDeviceFound": True, "access": access(device), "IsDetailsFound": True, "BusinessDetails": details,
            "IsSetAsFavouriteforGivenDevice": b["BusinessId"] in favourites.get(device["DeviceId"], set()),
            "RelatedFeaturedBusinesses": related,
            "NonRelatedFeaturedBusiness": listing(others[b["BusinessId"] % len(others)], device, "IsFeaturedBusiness"),
            "Deals": deals_of(b), "CouponsOptedSoFar": len(coupons.get(user_id, [])),
            "MaxFreeCouponsAllowed": MAX_FREE_COUPONS, "BusinessTimings": timings(b),
            "BusinessServices": b["Services"], "BusinessReviews": b["Reviews"]}


def business_reviews(body, device):
    b = business(body.get("BusinessId"))
    return {"IsDeviceFound": known(device), "access": access(device),
            "IsReviewsFound": bool(known(device) and b and b["Reviews"]),
            "BusinessReviews": b["Reviews"] if known(device) and b else []}


def save_rating(body, device):
    b = business(body.get("BusinessId"))
    stars = int(body.get("BusinessRating", 0))
    saved = known(device) and b is not None and 1 <= stars <= 5
    if saved:
        b["Reviews"].insert(0, {"Review": body.get("UserComment", ""), "ReviedOn": iso(now()), "RatingGiven": stars})
    return {"access": access(device), "IsRatingSaved": saved}


def save_favourite(body, device):
    saved = known(device) and business(body.get("BusinessId")) is not None
    if saved:
        favourites.setdefault(device["DeviceId"], set()).add(int(body["BusinessId"]))
    return {"access": access(device), "IsFavouriteSaved": saved}


def remove_favourite(body, device):
    marked = favourites.get(device.get("DeviceId"), set())
    unset = known(device) and int(body.get("BusinessId", 0)) in marked
    if unset:
        marked.discard(int(body["BusinessId"]))
    return {"access": access(device), "IsFavouriteUnset": unset}


def favourite_businesses(body, device):
    marked = favourites.get(device.get("DeviceId"), set()) if known(device) else set()
    return {"access": access(device), "businesses": [listing(b, device) for b in BUSINESSES if b["BusinessId"] in marked]}


def search_term(body, device):
    if not known(device):
        return {"access": access(device), "IsAnythingFound": False}
    term = str(body.get("Term", "")).strip().lower()
    found = [listing(b, device) for b in BUSINESSES
             if term and (term in b["BusinessName"].lower() or term in category_title(b).lower())]
    searches.setdefault(device["DeviceId"], []).insert(0, {"SearchedFor": body.get("Term"), "SearchedOn": iso(now())})
    return {"access": access(device), "IsAnythingFound": bool(found), "businesses": found}


def search_history(body, device):
    history = searches.get(device.get("DeviceId"), []) if known(device) else []
    return {"access": access(device), "IsAnythingFound": bool(history), "Searches": history}


def all_deals(body, device):
    return {"access": access(device), "Deals": deal_groups(DEALS) if known(device) else []}


def coupon_for_deal(body, device):
    reply = {"IsDeviceFound": known(device), "access": access(device), "IsDealAlreadyTakenByUser": False,
             "IsCouponGenerated": False, "CouponCode": None, "ErrorMessage": None,
             "IsAllFreeCouponsConsumedByUser": False}
    user_id = str(device.get("UserId", ""))
    deal = next((d for d in DEALS if str(d["Id"]) == str(body.get("DealId"))), None)
    if not known(device) or user_id not in users or deal is None:
        reply["ErrorMessage"] = "Please login to generate a coupon" if deal else "No such deal"
        return reply
    taken = coupons.setdefault(user_id, [])
    if any(c["DealId"] == deal["Id"] for c in taken):
        reply["IsDealAlreadyTakenByUser"] = True
    elif len(taken) >= MAX_FREE_COUPONS:
        reply["ErrorMessage"] = "You have used all %d free coupons" % MAX_FREE_COUPONS
        reply["IsAllFreeCouponsConsumedByUser"] = True
    else:
        generated = now()
        code = "C%03d%04d" % (int(user_id), deal["Id"])
        taken.append({"CouponCode": code, "DealId": deal["Id"], "GeneratedOn": iso(generated),
                      "ExpiringOn": iso(generated + timedelta(hours=COUPON_HOURS)),
                      "DealDetails": {"BusinessName": deal["BusinessName"], "Conditions": deal["Conditions"]}})
        reply.update({"IsCouponGenerated": True, "CouponCode": code})
    return reply


def user_coupons(body, device):
    mine = coupons.get(str(body.get("UserId", ""))) if known(device) else None
    return {"access": access(device), "Coupons": mine or []}


def user_profile(body, device):
    u = users.get(str(body.get("UserId", ""))) if known(device) else None
    return dict(profile(u) if u else {}, access=access(device))


def save_profile(body, device):
    u = users.get(str(body.get("Id", ""))) if known(device) else None
    if u:
        u.update({"Name": body.get("Name", u["Name"]), "Gender": body.get("Gender", u["Gender"]),
                  "eMail": body.get("eMail", u["eMail"]), "PhoneNumber": body.get("ContactNumber", u["PhoneNumber"])})
    return {"access": access(device), "IsProfileSaved": u is not None}


def report_business(body, device):
    fields = ("BusinessName", "ContactPerson", "ContactPersonPhone", "BusinessPhone", "BusinessAddress", "City", "PinCode")
    reported = known(device) and all(str(body.get(f, "")).strip() for f in fields)
    if reported:
        reports.append({f: body[f] for f in fields + ("IsReportedByOwner",) if f in body})
    return {"access": access(device), "IsBusinessReported": reported}


POSTS = {
    "Users/RegisterNewDevice": register_device, "Users/LoginUser": login_user,
    "Users/RegisterNewUser": register_user, "Users/ForgotPassword": forgot_password,
    "Businesses/GetAllPopularBusinessCategoriesPagedData": lambda b, d: categories_reply(b, d, True),
    "Businesses/GetAllBusinessCategoriesPagedData": lambda b, d: categories_reply(b, d, False),
    "Businesses/GetBusinessesInCategoryPagedData": businesses_in_category,
    "Businesses/GetBusinessesInCategoryPagedDataWithDynamicFilters": businesses_in_category,
    "Businesses/GetBusinessDetail": business_detail, "Businesses/GetBusinessReviews": business_reviews,
    "Users/SaveBusinessRating": save_rating, "Users/SaveFavouriteBusiness": save_favourite,
    "Users/RemoveFavouriteBusiness": remove_favourite,
    "Users/GetAllFavouriteBusinessesOfDevice": favourite_businesses,
    "Users/SearchTerm": search_term, "Users/GetSearchHistory": search_history,
    "Deals/GetAllDeals": all_deals, "Deals/GetCouponCodeForDeal": coupon_for_deal,
    "Deals/GetCouponsGeneratedByUser": user_coupons, "Users/GetUserProfile": user_profile,
    "Users/SaveUserProfile": save_profile, "Businesses/ReportMissingBusiness": report_business,
}

TERMS = ("<h2>Terms and Conditions</h2><p>Listings are given as the businesses report them.</p>"
         "<p>Each coupon is valid for %d hours after it is generated; %d coupons are free per user.</p>"
         % (COUPON_HOURS, MAX_FREE_COUPONS))


def png(width, height, pixel):
    """An RGB PNG whose pixel colour pixel(x, y) gives."""
    raw = b"".join(b"\x00" + b"".join(bytes(pixel(x, y)) for x in range(width)) for y in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def placeholder(name):
    """A plain square in a colour taken from the name."""
    h = zlib.crc32(name.encode())
    colour = (64 + h % 160, 64 + (h >> 8) % 160, 64 + (h >> 16) % 160)
    return png(64, 64, lambda x, y: colour)


def barcode(code, query):
    """Stand-in for the barcode image service: black and white bars from the code's bits."""
    width, height = int(query.get("width", ["250"])[0]), int(query.get("height", ["100"])[0])
    bits = [1, 0] + [int(b) for ch in "*%s*" % code for b in format(ord(ch), "08b") + "0"] + [1]
    return png(width, height, lambda x, y: (0, 0, 0) if bits[x * len(bits) // width] else (255, 255, 255))


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, data, kind="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/api/App/GetTermsAndConditions":
            if self.secure():
                self.answer({"Terms": TERMS})
        elif url.path.startswith("/barcode/c39/") and url.path.endswith(".png"):
            self.reply(200, barcode(url.path[13:-4], parse_qs(url.query)), "image/png")
        elif url.path.startswith("/images/") and url.path.endswith(".png"):
            self.reply(200, placeholder(url.path[8:-4]), "image/png")
        else:
            self.reply(404, b"{}")

    def do_POST(self):
        handler = POSTS.get(urlparse(self.path).path[len("/api/"):])
        if handler is None or not self.path.startswith("/api/"):
            self.reply(404, b"{}")
            return
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            self.reply(400, b"{}")
            return
        if self.secure():
            with lock:
                result = handler(body, device_of(body))
            self.answer(result)

    def secure(self):
        """The service takes its calls, which carry access tokens and passwords, over https only."""
        if not isinstance(self.connection, ssl.SSLSocket):
            self.reply(403, b"{}")
            return False
        return True

    def answer(self, result):
        self.reply(200, json.dumps(result, indent=1).encode())

    def log_message(self, fmt, *args):
        sys.stderr.write("backend: %s\n" % (fmt % args))


def serve(server):
    server.serve_forever()


if __name__ == "__main__":
    cert, key = sys.argv[1], sys.argv[2]
    plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    secure = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    secure.socket = context.wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=serve, args=(secure,), daemon=True).start()
    serve(plain)
