#!/usr/bin/env python3
# STAND-IN SERVER: a local replacement for the outside services the app calls (cloud backup, trail database
# download, club events, trail-conditions config and upload, location reports, weather radar). Not the real service.
# Start: python3 stubs/server/server.py [--port 8765] [--data DIR] [--store DIR]
# Inputs are read from --data (default stubs/server/data); posted and uploaded things are kept under --store.
import argparse, json, os, re, sqlite3, tempfile, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
TRAIL_SQL = os.path.join(ROOT, 'src', 'main', 'sql', 'snow_trails.sql')
GRAPH = os.path.join(ROOT, 'src', 'main', 'assets', 'trail_graph.json')
RADARS = ('BUF', 'TYX', 'CXX', 'BOX')  # weather/RadarInfo short names (Unknown has no image)
WAYPOINT_TYPES = ('Generic', 'Dining', 'Scenic', 'Gas')  # model/Waypoint.typeMap
EMAIL = re.compile(r'^[^/@\s]+@[^/@\s]+\.[^/@\s]+$')
LOCK = threading.Lock()


def numbered(sub, body, ext):
    d = os.path.join(ARGS.store, sub)
    with LOCK:
        os.makedirs(d, exist_ok=True)
        path = os.path.join(d, '%06d.%s' % (len(os.listdir(d)) + 1, ext))
        with open(path, 'wb') as f:
            f.write(body)
    return path


def trail_db():
    """Builds the newer trail database from the repo's SQL whenever the SQL is newer than the last build."""
    if not os.path.exists(TRAIL_SQL):
        return None
    out = os.path.join(ARGS.store, 'download', 'snow_trails.db')
    with LOCK:
        if not os.path.exists(out) or os.path.getmtime(out) < os.path.getmtime(TRAIL_SQL):
            os.makedirs(os.path.dirname(out), exist_ok=True)
            tmp = out + '.tmp'
            if os.path.exists(tmp):
                os.remove(tmp)
            con = sqlite3.connect(tmp)
            with open(TRAIL_SQL, encoding='utf-8') as f:
                con.executescript(f.read())
            con.close()
            os.replace(tmp, out)
    return out


def read_backup(path):
    """Waypoints and named breadcrumb routes (with their points) of a routing DB, as restore/{email} sends them."""
    con = sqlite3.connect('file:%s?mode=ro' % path, uri=True)
    try:
        waypoints = [{'name': n, 'type': t if t in WAYPOINT_TYPES else 'Generic', 'latitude': la, 'longitude': lo}
                     for n, t, la, lo in con.execute('SELECT name, type, lat, lon FROM WAYPOINTS ORDER BY id')]
        routes = []
        for rid, name in con.execute('SELECT id, name FROM BCROUTE WHERE name IS NOT NULL ORDER BY id').fetchall():
            pts = [{'lat': la, 'lng': lo} for la, lo in
                   con.execute('SELECT lat, lon FROM BCROUTEPOINTS WHERE bcrouteid=? ORDER BY id', (rid,))]
            if pts:  # RoutingDbHandler.restoreRoutes skips routes without points
                routes.append({'name': name, 'points': pts})
        return waypoints, routes
    finally:
        con.close()


def plural(n, word):
    return '%d %s%s' % (n, word, '' if n == 1 else 's')


def multipart_part(ctype, body, name):
    m = re.search(r'boundary="?([^";]+)"?', ctype or '')
    if not m:
        return None
    for part in body.split(b'--' + m.group(1).encode())[1:]:
        head, sep, data = part.partition(b'\r\n\r\n')
        if sep and re.search(rb'\bname="%s"' % re.escape(name.encode()), head):
            return data[:-2] if data.endswith(b'\r\n') else data
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_request(self, code='-', size='-'):
        if str(code).isdigit() and int(code) >= 400:
            super().log_request(code, size)

    def send(self, code, body, ctype='application/json'):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_file(self, path, ctype):
        if path is None or not os.path.isfile(path):
            return self.send(404, {'error': 'not found'})
        with open(path, 'rb') as f:
            self.send(200, f.read(), ctype)

    def email(self, rest):
        email = unquote(rest).strip('/')
        if not EMAIL.match(email):
            self.send(400 if email else 404, {'error': 'invalid or missing email'})
            return None
        return email

    def do_GET(self):
        p = self.path.split('?')[0]
        m = re.fullmatch(r'/radar/(?:legend/)?([A-Z]{3})_NCR_(?:Legend_)?0\.gif', p)
        if p == '/download/db/snow_trails.db':
            try:
                self.send_file(trail_db(), 'application/octet-stream')
            except sqlite3.Error as e:
                self.send(500, {'error': 'trail SQL does not build: %s' % e})
        elif p == '/download/db/version.txt':
            self.send_file(os.path.join(ARGS.data, 'version.txt'), 'text/plain')
        elif p == '/download/db/trail_graph.json':
            self.send_file(GRAPH, 'application/json')
        elif p == '/events':
            with open(os.path.join(ARGS.data, 'events.json'), encoding='utf-8') as f:
                self.send(200, {'rows': json.load(f)})
        elif p == '/tc/config':
            with open(os.path.join(ARGS.data, 'tc_config.json'), encoding='utf-8') as f:
                conf = json.load(f)
            conf['DATA_COLLECTION_URL'] = conf['DATA_COLLECTION_URL'].replace(':8765/', ':%d/' % ARGS.port)
            self.send(200, conf)
        elif m and m.group(1) in RADARS and ('legend/' in p) == ('Legend_' in p):
            # not image/gif: under Robolectric URL.getContent() is the JVM's, which decodes images itself
            self.send_file(os.path.join(ARGS.data, 'legend.gif' if 'legend/' in p else 'radar.gif'), 'application/octet-stream')
        elif p.startswith('/cloud/exists/'):
            email = self.email(p[len('/cloud/exists/'):])
            if email:
                self.send(200, {'exists': os.path.isfile(os.path.join(ARGS.store, 'cloud', email + '.db'))})
        elif p.startswith('/cloud/restore/'):
            email = self.email(p[len('/cloud/restore/'):])
            if not email:
                return
            path = os.path.join(ARGS.store, 'cloud', email + '.db')
            if not os.path.isfile(path):
                msg = 'No backup is stored for ' + email
                return self.send(200, {'waypoint_status': 'error', 'waypoint_message': msg,
                                       'route_status': 'error', 'route_message': msg})
            waypoints, routes = read_backup(path)
            self.send(200, {'waypoint_status': 'success', 'waypoint_message': plural(len(waypoints), 'waypoint') + ' restored.',
                            'waypoints': waypoints,
                            'route_status': 'success', 'route_message': plural(len(routes), 'route') + ' restored.',
                            'routes': routes})
        else:
            self.send(404, {'error': 'not found'})

    def do_POST(self):
        p = self.path.split('?')[0]
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if p == '/tc/collect':
            numbered('tc', body, 'txt')
            self.send(200, {'status': 'success'})
        elif p == '/location':
            try:
                json.loads(body)
            except ValueError:
                return self.send(400, {'status': 'error', 'message': 'body is not JSON'})
            numbered('location', body, 'json')
            self.send(200, {'status': 'success'})
        elif p.startswith('/cloud/backup/android/'):
            email = self.email(p[len('/cloud/backup/android/'):])
            if not email:
                return
            data = multipart_part(self.headers.get('Content-Type'), body, 'db_file')
            if not data:
                return self.send(400, {'error': 'multipart part db_file missing'})
            d = os.path.join(ARGS.store, 'cloud')
            os.makedirs(d, exist_ok=True)
            fd, tmp = tempfile.mkstemp(dir=d, suffix='.part')
            with os.fdopen(fd, 'wb') as f:
                f.write(data)
            try:
                waypoints, routes = read_backup(tmp)
            except sqlite3.Error as e:
                os.remove(tmp)
                return self.send(400, {'error': 'not a routing database: %s' % e})
            os.replace(tmp, os.path.join(d, email + '.db'))
            self.send(200, {'waypoint_message': plural(len(waypoints), 'waypoint') + ' backed up.',
                            'route_message': plural(len(routes), 'route') + ' backed up.'})
        else:
            self.send(404, {'error': 'not found'})


if __name__ == '__main__':
    ap = argparse.ArgumentParser(description='Stand-in for the outside services of the app.')
    ap.add_argument('--port', type=int, default=8765)
    ap.add_argument('--data', default=os.path.join(HERE, 'data'))
    ap.add_argument('--store')
    ARGS = ap.parse_args()
    ARGS.store = os.path.abspath(ARGS.store or tempfile.mkdtemp(prefix='snow-stub-'))
    os.makedirs(ARGS.store, exist_ok=True)
    server = ThreadingHTTPServer(('127.0.0.1', ARGS.port), Handler)
    print('store: ' + ARGS.store, flush=True)
    print('listening on 127.0.0.1:%d' % ARGS.port, flush=True)
    server.serve_forever()
