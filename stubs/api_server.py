#!/usr/bin/env python3
"""Stand-in for the app's API server, which can't be had here.

Serves /stores and /offers from stores.json and offers.json of its data folder, and the other
files there (the images they name), on localhost. "{base}" in the JSON becomes this server's URL.
Usage: python3 stubs/api_server.py [DATA_DIR (stubs/data)] [PORT (8080)]
"""
import http.server, os, sys

DATA = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), "data"))
PORT = int(sys.argv[2]) if len(sys.argv) > 2 else 8080


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        name = self.path.strip("/")
        path = os.path.normpath(os.path.join(DATA, name + ".json" if name in ("stores", "offers") else name))
        if not path.startswith(DATA + os.sep) or not os.path.isfile(path):
            return self.send_error(404)
        body = open(path, "rb").read().replace(b"{base}", b"http://%s/" % self.headers["Host"].encode())
        self.send_response(200)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


http.server.ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
