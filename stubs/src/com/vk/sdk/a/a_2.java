package com.vk.sdk.a;

/** Stand-in for VK's API sections: a() wall, b() audio, c() groups; each letter a method. */
public class a_2 {
    public static Methods a() {
        return new Methods("wall", "post");
    }

    public static Methods b() {
        return new Methods("audio", "get", "search", "add", "delete", "getRecommendations", "getPopular");
    }

    public static Methods c() {
        return new Methods("groups", "isMember", "join");
    }

    public static class Methods {
        private final String section;
        private final String[] names;

        Methods(String section, String... names) {
            this.section = section;
            this.names = names;
        }

        private f request(int index, d params) {
            return new f(section + "." + names[index], params);
        }

        public f a(d params) {
            return request(0, params);
        }

        public f b(d params) {
            return request(1, params);
        }

        public f c(d params) {
            return request(2, params);
        }

        public f d(d params) {
            return request(3, params);
        }

        public f e(d params) {
            return request(4, params);
        }

        public f f(d params) {
            return request(5, params);
        }
    }
}
