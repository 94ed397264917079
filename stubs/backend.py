# Stand-in for the servers the app talks to (not rebuilt): the app's backend (app-service.example),
# the account service (account-service.example) and the media host (media-host.example), as one
# HTTPS server on 127.0.0.1:443. It keeps its state in the JSON data file it is started with:
# "vip" (device ids), "accounts" (name: password), and what it records: "profiles" (by device id),
# "feedback", "cancelled" (account names). Saved avatars go to media/ beside that file.
# Usage: python3 backend.py CERT KEY DATA_FILE
import cgi, json, os, ssl, sys, threading, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

cert, key, data_file = sys.argv[1:4]
media = os.path.join(os.path.dirname(os.path.abspath(data_file)), "media")
os.makedirs(media, exist_ok=True)
with open(data_file) as f:
    state = json.load(f)
for name, empty in (("vip", []), ("accounts", {}), ("profiles", {}), ("feedback", []), ("cancelled", [])):
    state.setdefault(name, empty)
lock = threading.Lock()


def save():
    with open(data_file, "w") as f:
        json.dump(state, f, ensure_ascii=False, indent=1)


def checked(form):
    return state["accounts"].get(form.getfirst("name")) == form.getfirst("password")


def app_service(path, form):
    """Answers the app's calls with the envelope {code, msg, data}: 200 is yes, -1 is no."""
    device = form.getfirst("blueId", "")
    if path == "/vip":
        return (200, "vip", None) if device in state["vip"] else (-1, "not vip", None)
    if path == "/login":
        return (200, "ok", {"token": uuid.uuid4().hex}) if checked(form) else (-1, "wrong account or password", None)
    if path == "/feedback":
        state["feedback"].append({"blueId": device, "content": form.getfirst("content")})
        return 200, "ok", None
    profile = state["profiles"].setdefault(device, {"avatar": "", "nickname": "", "introduction": ""})
    if path == "/mine":
        return 200, "ok", {"user_info": profile}
    if path == "/edit":
        for field in ("nickname", "introduction"):
            if form.getfirst(field):
                profile[field] = form.getfirst(field)
        if "avatar" in form and form["avatar"].filename:
            profile["avatar"] = uuid.uuid4().hex + os.path.splitext(form["avatar"].filename)[1]
            with open(os.path.join(media, profile["avatar"]), "wb") as f:
                f.write(form["avatar"].file.read())
        return 200, "ok", None
    return 404, "no such call", None


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, kind):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = os.path.join(media, os.path.basename(self.path))
        if self.headers["Host"].split(":")[0] == "media-host.example" and os.path.isfile(path):
            with open(path, "rb") as f:
                self.answer(200, f.read(), "image/*")
        else:
            self.answer(404, b"not found", "text/plain")

    def do_POST(self):
        form = cgi.FieldStorage(fp=self.rfile, headers=self.headers, environ={"REQUEST_METHOD": "POST"})
        host = self.headers["Host"].split(":")[0]
        with lock:
            if host == "account-service.example" and self.path == "/logout":
                if checked(form):
                    state["cancelled"].append(form.getfirst("name"))
                    text = "success: cancellation of %s recorded" % form.getfirst("name")
                else:
                    text = "refused: wrong account or password"
                save()
                return self.answer(200, text.encode(), "text/plain")
            code, msg, data = app_service(self.path, form) if host == "app-service.example" else (404, "no such host", None)
            save()
        self.answer(200, json.dumps({"code": code, "msg": msg, "data": data}).encode(), "application/json")


server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(cert, key)
server.socket = context.wrap_socket(server.socket, server_side=True)
print("backend: serving on 127.0.0.1:443 with", data_file, flush=True)
server.serve_forever()
