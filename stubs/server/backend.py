#!/usr/bin/env python3
"""Stand-in for the app's own server (AppServer.APP_BASE_URL), which cannot be had here.

Serves AppServer's endpoints under /fc-fission/ on 127.0.0.1 and prints each request it serves.
It is a billing stand-in too: it creates prepay orders, and nothing is ever paid.
Usage: python3 stubs/server/backend.py [PORT]   (0 or none: a free port; the first line printed
is the base URL).
"""
import datetime
import email.parser
import hashlib
import json
import os
import secrets
import sys
import tempfile
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

BASE = "/fc-fission/"
API = BASE + "o/v1.0/"
HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "apps.json"), encoding="utf-8") as f:
    APPS = json.load(f)
UPLOADS = tempfile.mkdtemp(prefix="fc-uploads-")

object_ids = {}      # deviceId -> objectId
activations = set()  # (objectId, day)
orders = {}          # prepayId -> order
records = {"savePageRetention": [], "recordRetetion": []}


def ok(data):
    return {"code": 0, "msg": "ok", "data": data}


def fail(msg):
    return {"code": 1, "msg": msg, "data": None}


class Handler(BaseHTTPRequestHandler):
    def base_url(self):
        return "http://%s%s" % (self.headers.get("Host"), BASE)

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        query = dict(urllib.parse.parse_qsl(url.query))
        if url.path == API + "xsdrawclass/getObjectId":
            device = query.get("deviceId")
            if not device:
                return self.answer(fail("deviceId missing"))
            return self.answer(ok(object_ids.setdefault(device, secrets.token_hex(8))))
        if url.path == API + "xsdrawclass/firstActivePerDay":
            object_id = query.get("objectId")
            if not object_id:
                return self.answer(fail("objectId missing"))
            key = (object_id, datetime.date.today().isoformat())
            first = key not in activations
            activations.add(key)
            return self.answer(ok({"firstActive": first}))
        if url.path.startswith(BASE + "files/"):
            name = os.path.basename(url.path)
            path = os.path.join(UPLOADS, name)
            if not os.path.isfile(path):
                path = os.path.join(HERE, "files", name)  # the apk that apps.json names
            if not os.path.isfile(path):
                return self.answer(None, 404)
            with open(path, "rb") as f:
                return self.answer(f.read(), 200, "application/octet-stream")
        self.answer(None, 404)

    def do_POST(self):
        path = urllib.parse.urlsplit(self.path).path
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.body = body if "json" in self.headers.get("Content-Type", "") else b""
        if path == API + "xsdrawclass/applyAndPrePayOrder":
            return self.answer(self.prepay(body))
        if path.startswith(API + "xsdrawclass/getNewestAppInfo/"):
            app = APPS.get(path.rsplit("/", 1)[1])
            if app is None:
                return self.answer(fail("unknown client type"))
            app = dict(app, downloadUrl=urllib.parse.urljoin(self.base_url(), app["downloadUrl"]))
            return self.answer(ok(app))
        name = path.rsplit("/", 1)[1]
        if path.startswith(API + "xsdrawclass/") and name in records:
            try:
                records[name].append(json.loads(body or b"null"))
            except ValueError:
                return self.answer(fail("body is not JSON"))
            return self.answer(ok({"recorded": len(records[name])}))
        if path == API + "upload/singleImg":
            return self.answer(self.upload(body))
        self.answer(None, 404)

    def prepay(self, body):
        try:
            order = json.loads(body or b"null")
        except ValueError:
            return fail("order is not JSON")
        prepay = {"appId": "YOUR_WX_APP_ID", "partnerId": "stand-in-partner",
                  "prepayId": "wx" + secrets.token_hex(12), "nonceStr": secrets.token_hex(16),
                  "timeStamp": int(time.time())}
        signed = "&".join("%s=%s" % (k.lower(), prepay[k]) for k in sorted(prepay, key=str.lower))
        prepay["sign"] = hashlib.md5(signed.encode()).hexdigest().upper()
        orders[prepay["prepayId"]] = {"order": order, "paid": False}
        return ok(prepay)

    def upload(self, body):
        message = email.parser.BytesParser().parsebytes(
            b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n" + body)
        for part in message.get_payload() if message.is_multipart() else []:
            if part.get_param("name", header="content-disposition") == "file":
                name = "%d-%s" % (time.time_ns(), os.path.basename(part.get_filename() or "upload"))
                with open(os.path.join(UPLOADS, name), "wb") as f:
                    f.write(part.get_payload(decode=True))
                return ok(urllib.parse.urljoin(self.base_url(), "files/" + name))
        return fail("no part named file")

    def answer(self, payload, status=200, content_type="application/json; charset=utf-8"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        channel = self.headers.get("channelName") if getattr(self, "headers", None) else None
        body = getattr(self, "body", b"").decode("utf-8", "replace")
        print("[backend] %s channelName=%s %s" % (fmt % args, channel, body), flush=True)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("http://127.0.0.1:%d%s" % (server.server_port, BASE), flush=True)
    server.serve_forever()
