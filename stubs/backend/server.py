#!/usr/bin/env python3
"""Stand-in for the app's service back end (the real server can't be had here).

Answers the three SOAP 1.1 operations the app sends by HTTP POST: GetConfiguration,
SupportRequest and GetSupportRequests, dispatched on the first element of the SOAP body
(the path is ignored). Settings come from configuration.json next to this file; support
requests are kept in memory only. The service desk's part: GET /process?guid=<guid>
marks a kept request processed.  Run: python3 stubs/backend/server.py [port]  (default 18098)
"""
import base64, json, os, re, sys, threading
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

NS = "http://hgservice.actinote.net/routing/"
NIL = "{http://www.w3.org/2001/XMLSchema-instance}nil"

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "configuration.json"), encoding="utf-8") as f:
    DATA = json.load(f)
ACCOUNTS = set(DATA["accountNumbers"])
COUNTRYLIST = ",".join(sorted(DATA["countries"]))

KEPT = {}  # decoded guid -> {"status": 1 received / 2 processed, "fields": decoded fields}
LOCK = threading.Lock()
STATUS_TEXT = {1: "Eingegangen", 2: "Bearbeitet"}
TEXT_FIELDS = ["sGuid", "sDate", "sVorname", "sNachname", "sTelefonnummer", "sEmailAdresse",
               "sKundennummer", "sBetreff", "sComment", "sMediaMimeType"]

class BadRequest(Exception):  # a request that can't be read; answered with a SOAP Fault
    pass

def esc(text):  # for XML text content
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

def b64(text):
    return base64.b64encode(text.encode("utf-8")).decode("ascii")

def local(tag):  # element name without its namespace
    return tag.rsplit("}", 1)[-1]

def child(op, name):
    return next((c for c in op if local(c.tag) == name), None)

def unb64(el):
    """Bytes of a Base64 element, None when nil or absent; ValueError when not Base64."""
    if el is None or el.get(NIL) == "true":
        return None
    return base64.b64decode(re.sub(r"\s+", "", el.text or ""), validate=True)

def text(op, name):
    raw = unb64(child(op, name))
    return None if raw is None else raw.decode("utf-8")

def get_configuration(op):
    try:
        land, account = text(op, "sLand"), (text(op, "sKundennummer") or "").strip()
    except ValueError:
        raise BadRequest("sLand or sKundennummer is not Base64 of UTF-8 text")
    settings = dict(DATA["countries"].get((land or "").strip().upper(), DATA["default"]))
    settings["COUNTRYLIST"] = COUNTRYLIST
    code = 1 if account and account not in ACCOUNTS else 0
    items = "".join(f"<AppSettingOfStringString><Key>{esc(k)}</Key><Value>{b64(v)}</Value>"
                    "</AppSettingOfStringString>" for k, v in settings.items())
    return (f'<GetConfigurationResponse xmlns="{NS}"><GetConfigurationResult><iCode>{code}</iCode>'
            f"<diSettings><items>{items}</items></diSettings></GetConfigurationResult></GetConfigurationResponse>")

def media_fits(mime, data):
    if not mime and not data:
        return True
    if not mime or not data:
        return False
    return mime.strip().lower().startswith(("image/", "video/"))  # a picture or a video

def check_support_request(op):
    try:
        f = {name: text(op, name) for name in TEXT_FIELDS}
        f["sMediaData"] = unb64(child(op, "sMediaData")) or b""
    except ValueError:
        return 4, "Ein Feld ist nicht Base64-kodierter UTF-8-Text."
    account = (f["sKundennummer"] or "").strip()
    if account and account not in ACCOUNTS:
        return 1, "Unbekannte Kundennummer."
    if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", (f["sEmailAdresse"] or "").strip()):
        return 3, "Ungültige E-Mail-Adresse."
    if not media_fits(f["sMediaMimeType"], f["sMediaData"]):
        return 2, "Die Mediendatei passt nicht zum Medientyp."
    with LOCK:
        KEPT[f["sGuid"]] = {"status": 1, "fields": f}
    print(f"kept {f['sGuid']}: {' '.join((f['sBetreff'] or '').split())}", flush=True)
    return 0, "Die Anfrage ist eingegangen."

def support_request(op):
    code, message = check_support_request(op)
    return (f'<SupportRequestResponse xmlns="{NS}"><SupportRequestResult><iType>{code}</iType>'
            f"<sMessage>{esc(message)}</sMessage></SupportRequestResult></SupportRequestResponse>")

def get_support_requests(op):
    asked = child(op, "asGuids")
    try:
        guids = [(unb64(s) or b"").decode("utf-8") for s in (asked if asked is not None else [])
                 if local(s.tag) == "string"]
    except ValueError:
        raise BadRequest("an asGuids item is not Base64 of UTF-8 text")
    with LOCK:
        found = [(g, KEPT[g]["status"]) for g in guids if g in KEPT]
    items = "".join(f"<SupportRequestStatus><sGuid>{b64(g)}</sGuid><iType>{s}</iType>"
                    f"<sMessage>{b64(STATUS_TEXT[s])}</sMessage></SupportRequestStatus>" for g, s in found)
    return (f'<GetSupportRequestsResponse xmlns="{NS}"><GetSupportRequestsResult>{items}'
            "</GetSupportRequestsResult></GetSupportRequestsResponse>")

OPERATIONS = {"GetConfiguration": get_configuration, "SupportRequest": support_request,
              "GetSupportRequests": get_support_requests}

def envelope(inner):
    return ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">'
            f"<soap:Body>{inner}</soap:Body></soap:Envelope>")

class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def reply(self, status, body, content_type="text/xml; charset=utf-8"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            try:
                root = ET.fromstring(body)
            except ET.ParseError:
                raise BadRequest("the request is not XML")
            soap_body = next((e for e in root.iter() if local(e.tag) == "Body"), None)
            op = soap_body[0] if soap_body is not None and len(soap_body) else None
            name = local(op.tag) if op is not None else ""
            if name not in OPERATIONS:
                raise BadRequest(f"no known operation in the SOAP body: {name or 'none'}")
            self.reply(200, envelope(OPERATIONS[name](op)))
        except BadRequest as e:
            self.reply(500, envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                                     f"<faultstring>{esc(str(e))}</faultstring></soap:Fault>"))

    def do_GET(self):
        url = urlparse(self.path)
        guid = parse_qs(url.query).get("guid", [""])[0]
        with LOCK:
            known = url.path == "/process" and guid in KEPT
            if known:
                KEPT[guid]["status"] = 2
        self.reply(200 if known else 404, "processed" if known else "not found", "text/plain; charset=utf-8")

if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18098
    server = ThreadingHTTPServer(("localhost", port), Handler)
    print(f"back-end stand-in listening on http://localhost:{port}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
