#!/usr/bin/env python3
"""Stand-in for the app's back-end server, which cannot be had: answers every method the app
calls, from stubs/data.json, on localhost only. Registered users live in memory, so a restart
forgets them and the app's old token is refused.

Usage: server.py [--port 8918] [--version-code N] [--version-name NAME]
"""
import argparse, errno, json, os, struct, sys, uuid, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
# Values the app shares with its server (src/main/res/values/strings.xml).
GATEWAYS = {"register-x", "register-y", "register-w", "register-v", "register-z"}
SERVER_TOKEN, DENIED = "wc2018-app", "denied"
users, supporters, versions = {}, {}, {}
args = None


def key(name):
    return name.lower().replace(" ", "")


def texts(user):
    return DATA["texts"].get(user.get("lang_abbr") or "en", DATA["texts"]["en"])


def team_json(team, user):
    return dict(team, history=texts(user)["history"].format(**team),
                **{k: str(team[k]) for k in ("ranking", "titles", "appearances")})


def standings(group):
    table = {t["name"]: dict(id=t["id"], group=t["group"], team=t["name"], P=0, W=0, D=0, L=0, GD=0, Pts=0, GF=0)
             for t in DATA["teams"] if t["group"] == group}
    for game in DATA["games"]:
        if game["group"] != group:
            continue
        a, b = game["teams"]
        for me, other in ((a, b), (b, a)):
            row = table[me["name"]]
            row["P"] += 1
            row["GF"] += me["goals"]
            row["GD"] += me["goals"] - other["goals"]
            result = "W" if me["goals"] > other["goals"] else "D" if me["goals"] == other["goals"] else "L"
            row[result] += 1
            row["Pts"] += {"W": 3, "D": 1, "L": 0}[result]
    rows = sorted(table.values(), key=lambda r: (-r["Pts"], -r["GD"], -r["GF"]))
    return [{k: str(v) if k not in ("id", "group", "team") else v for k, v in r.items() if k != "GF"} for r in rows]


def answer(method, body):
    """Returns (transaction_id, content) for a known user, or None for the denied answer."""
    if method in GATEWAYS:
        if body.get("user", {}).get("token") != SERVER_TOKEN:
            return None
        user_id, token = str(len(users) + 1), uuid.uuid4().hex
        users[token] = user_id
        return {"user_id": user_id, "token": token}
    user = body.get("supporter") or body.get("user") or {}
    if users.get(user.get("token")) != user.get("user_id"):
        return None
    if method == "fetch-languages":
        return DATA["languages"]
    if method == "fetch-translated-teams":
        name = user.get("name")
        return [team_json(t, user) for t in DATA["teams"] if not name or t["name"] == name]
    if method == "create-supporter":
        if not any(t["id"] == user.get("team_id") for t in DATA["teams"]):
            return None
        supporters[len(supporters) + 1] = (user["user_id"], user["team_id"])
        return {"supporter_id": len(supporters)}
    if method == "fetch-games":
        return [{"games": [g for g in DATA["games"] if g["group"] == user.get("group")]}]
    if method == "fetch-log-standing":
        groups = [user["group"]] if user.get("group") else sorted({t["group"] for t in DATA["teams"]})
        return [{"teams": standings(g)} for g in groups]
    if method == "fetch-translated-stadiums":
        words = texts(user)
        return [{"stadium": s["stadium"], "city": s["city"], "stadium_spec": words["stadium_spec"].format(**s),
                 "games_hosted": words["games_hosted"].format(games=sum(g["stadium"] == s["stadium"] for g in DATA["games"])),
                 "host_city": words["host_city"].format(**s)} for s in DATA["stadiums"]]
    if method == "update-last-active-version":
        versions[user["user_id"]] = (user.get("version_code"), user.get("version_name"))
        return {"version_code": args.version_code, "version_name": args.version_name}
    return None


def picture(name):
    """A solid-colour PNG, its colour taken from the name."""
    colour = bytes((zlib.crc32(name.encode()) >> s) & 0xff for s in (0, 8, 16))
    width, height = 320, 180
    raw = (b"\0" + colour * width) * height
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


PICTURES = {"teams": ({key(t["name"]) + "-min.jpg" for t in DATA["teams"]}),
            "stadiums": ({key(s["stadium"]) + "_min.jpg" for s in DATA["stadiums"]}),
            "cities": ({key(s["city"]) + "-min.jpg" for s in DATA["stadiums"]})}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        parts = self.path.strip("/").split("/")
        if len(parts) == 2 and parts[1] in PICTURES.get(parts[0], ()):
            self.reply(200, picture(parts[1]), "image/png")
        else:
            self.reply(404, b"not found", "text/plain")

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        try:
            body = json.loads(form["jsonObject"][0])
            content = answer(body.get("method"), body)
        except (KeyError, ValueError):
            content = None
        data = {"transaction_id": 0, "content": "", "denied": DENIED} if content is None else \
            {"transaction_id": uuid.uuid4().int % 1000000 + 1, "content": json.dumps(content), "denied": ""}
        self.reply(200, json.dumps({"status": "200", "data": json.dumps(data)}).encode(), "application/json")

    def log_message(self, *a):
        pass


def main():
    global args
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8918)
    parser.add_argument("--version-code", type=int, default=1)
    parser.add_argument("--version-name", default="1.0")
    args = parser.parse_args()
    try:
        server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    except OSError as e:
        if e.errno == errno.EADDRINUSE:
            print("stand-in server: port %d already served" % args.port)
            return
        raise
    print("stand-in server on port %d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
